/*
 * callBack gives the final result; the other three ask the app for a second step and hand over the
 * account to pass back into OpenAPI.
 */
package com.quararex.woa.android.callback;

// 通行证账号密码登录的回调: 登录结果, 以及安全卡/密宝/验证码的二次验证请求
public interface PwdLoginCallBack {

	void callBack(int code, String message, String sessionId);

	void eCardCallBack(int code, String message, String account, String[] ecardPositions);

	void eKeyCallBack(int code, String message, String account, String ekeyChallenge);

	void verifyCodeCallBack(int code, String message, String account, String verifyCodeUrl);
}
