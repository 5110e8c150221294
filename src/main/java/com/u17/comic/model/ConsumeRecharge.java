/*
 * Holds one recharge record as three strings: amount, record id and success time. All three are
 * kept as text with no parsing or checks; the class only stores and returns them.
 */
package com.u17.comic.model;

/**
 * 充值记录
 *
 */
public class ConsumeRecharge {

	// 充值金额
	private String rechargeAmount;
	// 记录id
	private String recordId;
	// 充值成功时间
	private String sucessTime;

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getSucessTime() {
		return sucessTime;
	}

	public void setSucessTime(String sucessTime) {
		this.sucessTime = sucessTime;
	}
}
