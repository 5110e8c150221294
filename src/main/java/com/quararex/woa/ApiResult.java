/*
 * Immutable result of one HTTP POST: a success flag, an error code and the response body.
 * HttpClient2 pairs success with code 0 and a body, and failure with a negative code and a null
 * body.
 */
package com.quararex.woa;

// HttpClient2.post 的结果: 成功时 response 为服务端应答, 否则 code 为网络错误码
public class ApiResult {

	private final boolean success;
	private final int code;
	private final String response;

	ApiResult(boolean success, int code, String response) {
		this.success = success;
		this.code = code;
		this.response = response;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getResponse() {
		return response;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "ApiResult[success=" + success + ", code=" + code + ", response=" + response + "]";
	}
}
