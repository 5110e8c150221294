/*
 * Holds one spending record: what it was for, the amount spent and when. Each is kept as the raw
 * string with no parsing, so a caller must convert any value it compares or adds up.
 */
package com.u17.comic.model;

/**
 * 消费记录
 *
 */
public class ConsumeRecords {

	// 消费说明
	private String consumeMessage;
	// 消费的妖气币
	private String consumeValue;
	// 消费时间
	private String recordTime;

	public String getConsumeMessage() {
		return consumeMessage;
	}

	public void setConsumeMessage(String consumeMessage) {
		this.consumeMessage = consumeMessage;
	}

	public String getConsumeValue() {
		return consumeValue;
	}

	public void setConsumeValue(String consumeValue) {
		this.consumeValue = consumeValue;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
}
