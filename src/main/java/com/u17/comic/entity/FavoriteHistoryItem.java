/*
 * Entity for a comic's reading history; the row id is the comic id. It holds the last chapter, the
 * image position reached and the read time in milliseconds. Equality and hashing use the id alone.
 */
package com.u17.comic.entity;

import com.u17.core.sql.AbstractBaseModel;

/**
 * 漫画阅读的历史记录Entity(表FavoriteHistoryItem),id为漫画id
 *
 */
public class FavoriteHistoryItem extends AbstractBaseModel {
	private static final long serialVersionUID = 4016542331946027393L;

	private Integer chapterId;
	private String chapterName;
	private String comicName;
	private String cover;
	/** 阅读到的图片位置 */
	private Integer imagePosition;
	/** 阅读时间(毫秒) */
	private Long readTime;

	public Integer getChapterId() {
		return chapterId;
	}

	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getComicName() {
		return comicName;
	}

	public void setComicName(String comicName) {
		this.comicName = comicName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Integer getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(Integer imagePosition) {
		this.imagePosition = imagePosition;
	}

	public Long getReadTime() {
		return readTime;
	}

	public void setReadTime(Long readTime) {
		this.readTime = readTime;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Two items match when their ids are equal, whatever their other fields hold. An item with
		// a null id equals only itself.
		if (!(o instanceof FavoriteHistoryItem) || getId() == null)
			return false;
		return getId().equals(((FavoriteHistoryItem) o).getId());
	}

	@Override
	public int hashCode() {
		// For an unsaved item with a null id, the identity hash stands in, which keeps hashCode
		// consistent with equals.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
