/*
 * Plain holder for one ticket acquisition record: when the tickets were obtained, their source and
 * how many, each stored as a String.
 */
package com.u17.comic.model;

/**
 * @desc 月票获取记录
 */
public class TicketGetRecords {
	private String ticketGetTime;
	private String source;
	private String ticketGetNum;

	public String getTicketGetTime() {
		return ticketGetTime;
	}

	public void setTicketGetTime(String ticketGetTime) {
		this.ticketGetTime = ticketGetTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTicketGetNum() {
		return ticketGetNum;
	}

	public void setTicketGetNum(String ticketGetNum) {
		this.ticketGetNum = ticketGetNum;
	}
}
