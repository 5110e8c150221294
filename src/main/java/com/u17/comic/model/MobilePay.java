/*
 * Holds the reply to opening VIP through a phone bill charge: an int code, an HTML message to show
 * and the phone number used.
 */
package com.u17.comic.model;

/**
 * 话费开通VIP的结果
 *
 */
public class MobilePay {

	// 大于0表示成功
	private int code;
	// 提示信息(html)
	private String message;
	// 手机号码
	private String mobile;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
