/*
 * Bookmark entity; the row id is the image id. It records the comic, the chapter, the 0-based page
 * within the chapter and a creation time in seconds. Equality and hashing use the id alone.
 */
package com.u17.comic.entity;

import com.u17.core.sql.AbstractBaseModel;

/**
 * 书签Entity(表FavoriteLabelItem),id为图片id
 *
 */
public class FavoriteLabelItem extends AbstractBaseModel {
	private static final long serialVersionUID = -2716019876418833531L;

	private Integer comicId;
	private String comicName;
	private Integer chapterId;
	private String chpaterName;
	/** 创建时间(秒) */
	private Long createTime;
	/** 图片在章节中的页码,从0开始 */
	private Integer page;

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public String getComicName() {
		return comicName;
	}

	public void setComicName(String comicName) {
		this.comicName = comicName;
	}

	public Integer getChapterId() {
		return chapterId;
	}

	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}

	public String getChpaterName() {
		return chpaterName;
	}

	public void setChpaterName(String chpaterName) {
		this.chpaterName = chpaterName;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Matching is by id only. A null id makes the item equal to nothing except itself.
		if (!(o instanceof FavoriteLabelItem) || getId() == null)
			return false;
		return getId().equals(((FavoriteLabelItem) o).getId());
	}

	@Override
	public int hashCode() {
		// The identity hash is used when the id is null, which keeps equal objects hashing alike.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
