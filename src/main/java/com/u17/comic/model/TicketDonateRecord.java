/*
 * Plain holder for one donation record: ticket count, comic id, donate time and comic name, all
 * kept as strings with getters and setters.
 */
package com.u17.comic.model;

/**
 * @desc 捐献月票记录item
 */
public class TicketDonateRecord {
	/**
	 * Stored as text, so callers must parse it before any arithmetic.
	 */
	private String ticketNum;
	private String comicId;
	private String donateTime;
	private String comicName;

	public String getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(String ticketNum) {
		this.ticketNum = ticketNum;
	}

	public String getComicId() {
		return comicId;
	}

	public void setComicId(String comicId) {
		this.comicId = comicId;
	}

	public String getDonateTime() {
		return donateTime;
	}

	public void setDonateTime(String donateTime) {
		this.donateTime = donateTime;
	}

	public String getComicName() {
		return comicName;
	}

	public void setComicName(String comicName) {
		this.comicName = comicName;
	}

}
