package com.quararex.woa;

import org.json.JSONObject;

// 一次服务端调用的结果: code 为结果码, message 为提示 (成功时为 sessionId), data 为附加数据
public class LoginResult {

	public int code;
	public String message;
	public String data;
	public String guid;

	// 服务端应答 (LoginRequester 内部用)
	JSONObject json;

	public LoginResult(int code) {
		this.code = code;
	}
}
