/*
 * Holds the common server reply of an int code, a message and a submit_res string, and can be
 * stored through Java serialization.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 服务器一般返回结果: code, message, submit_res
 *
 */
public class JsonResult implements Serializable {

	private static final long serialVersionUID = 3571946380027641520L;

	// 800001 表示成功,800002-800007 为客户端定义的错误码
	private int code;
	private String message;
	private String submit_res;

	/**
	 * Returns 0 when no code was set, which is neither the success value nor one of the listed
	 * error codes.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSubmit_res() {
		return submit_res;
	}

	public void setSubmit_res(String submit_res) {
		this.submit_res = submit_res;
	}
}
