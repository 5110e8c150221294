/*
 * Mutable result of one passport login step: code, message, account, session and user ids, plus
 * second-check data from the server.
 */
package com.quararex.woa;

// 通行证密码类登录的结果
public class PwdLoginResult {

	public int code;
	public String message;
	public String account;
	public String sessionId;
	public String userId;
	public String keyA;
	public String keyB;
	public String verifyCode;
	public String[] cardInfo;

	public PwdLoginResult(int code) {
		this.code = code;
	}
}
