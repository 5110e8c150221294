/*
 * Holds the reading position kept by the server for a comic: a chapter id and a page index, which
 * getPicId also returns.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 服务器记录的最后阅读位置
 *
 */
public class LastRead implements Serializable {

	private static final long serialVersionUID = 5394729518812310425L;

	private int chapterId;
	// 阅读到的页(图片位置)
	private int page;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 服务器只返回页码,图片位置即为页码
	 */
	public int getPicId() {
		return page;
	}
}
