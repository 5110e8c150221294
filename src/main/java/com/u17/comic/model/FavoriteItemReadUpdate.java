/*
 * Carries a reading-progress change for one bookshelf comic: its state and last-read chapter. Only
 * the comic id is a plain int; the state and chapter id are boxed and may be null, so unboxing
 * them needs a null check first.
 */
package com.u17.comic.model;

/**
 * 书架漫画的阅读记录更新
 *
 */
public class FavoriteItemReadUpdate {

	private int comicId;
	// 书架条目状态
	private Integer chapterState;
	private Integer lastReadChapterId;
	private String lastReadChapterName;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public Integer getChapterState() {
		return chapterState;
	}

	public void setChapterState(Integer chapterState) {
		this.chapterState = chapterState;
	}

	public Integer getLastReadChapterId() {
		return lastReadChapterId;
	}

	public void setLastReadChapterId(Integer lastReadChapterId) {
		this.lastReadChapterId = lastReadChapterId;
	}

	public String getLastReadChapterName() {
		return lastReadChapterName;
	}

	public void setLastReadChapterName(String lastReadChapterName) {
		this.lastReadChapterName = lastReadChapterName;
	}
}
