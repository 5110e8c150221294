/*
 * Plain result callback with a code and a message, used by changePassword.
 */
package com.quararex.woa.android.callback;

public interface CallBack {

	void callBack(int code, String message);
}
