/*
 * Receives the result code, message and session id of mobileLogin.
 */
package com.quararex.woa.android.callback;

public interface MobileLoginCallBack {

	void callBack(int code, String message, String sessionId);
}
