/*
 * Stand-in for com.tencent.tauth.IUiListener (QQ open SDK, the old JSONObject form): the answer
 * of the QQ sign-in screen.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
