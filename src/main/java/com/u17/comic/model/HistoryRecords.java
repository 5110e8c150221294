/*
 * Holds the reply to a record query: a text status code, a message and an untyped list whose
 * elements callers must cast to the record type they requested.
 */
package com.u17.comic.model;

import java.util.List;

/**
 * 消费/充值/月票记录的请求结果
 *
 */
public class HistoryRecords {

	// "1" 表示成功
	private String code;
	private String message;
	// 记录列表: ConsumeRecharge, ConsumeRecords, TicketGetRecords 或 TicketDonateRecord
	private List records;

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

	public List getRecords() {
		return records;
	}

	public void setRecords(List records) {
		this.records = records;
	}
}
