/*
 * Receives the result code, message and session id of autoLogin or accountLogin.
 */
package com.quararex.woa.android.callback;

public interface AutoLoginCallBack {

	void callBack(int code, String message, String sessionId);
}
