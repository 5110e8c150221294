/*
 * Carries the newest-chapter change for one bookshelf comic. The comic id is a plain int, while
 * the chapter id and update time are boxed, so either can be null when the value is absent, and a
 * caller that unboxes them must check for null first.
 */
package com.u17.comic.model;

/**
 * 书架漫画的最新章节更新
 *
 */
public class FavoriteItemChapterUpdate {

	private int comicId;
	private Integer lastUpdateChapterId;
	private String lastUpdateChapterName;
	// 更新时间(秒)
	private Long lastUpdateChapterTime;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public Integer getLastUpdateChapterId() {
		return lastUpdateChapterId;
	}

	public void setLastUpdateChapterId(Integer lastUpdateChapterId) {
		this.lastUpdateChapterId = lastUpdateChapterId;
	}

	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}

	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}

	public Long getLastUpdateChapterTime() {
		return lastUpdateChapterTime;
	}

	public void setLastUpdateChapterTime(Long lastUpdateChapterTime) {
		this.lastUpdateChapterTime = lastUpdateChapterTime;
	}
}
