/*
 * Holds the reply to upgrading VIP with coins: a text status code, a message and the remaining
 * coin balance, which is kept as a string.
 */
package com.u17.comic.model;

/**
 * 用妖气币升级VIP的结果
 *
 */
public class PayCoinUpgradeVipResult {

	// "1" 表示成功
	private String code;
	private String message;
	// 剩余妖气币
	private String leftCoin;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLeftCoin() {
		return leftCoin;
	}

	public void setLeftCoin(String leftCoin) {
		this.leftCoin = leftCoin;
	}
}
