/*
 * Receives the result code, message, session id and the phone number.
 */
package com.quararex.woa.android.callback;

// 手机号码 + 短信验证码登录的回调
public interface CustomMobileLoginCallBack {

	void callBack(int code, String message, String sessionId, String phone);
}
