/*
 * Entity for one page-view record waiting to be uploaded; the row id is auto-incremented, so
 * larger ids are later views. It ties a user to a comic, chapter, image and image position.
 * Equality and hashing use the id alone.
 */
package com.u17.comic.entity;

import com.u17.core.sql.AbstractBaseModel;

/**
 * 阅读记录Entity(表ReadRecordItem),待上传的每一画的阅读记录,id自增(越大越晚)
 *
 */
public class ReadRecordItem extends AbstractBaseModel {
	private static final long serialVersionUID = 6094715409253760641L;

	private Integer comicId;
	private Integer chapterId;
	private Integer imageId;
	private Integer imagePosition;
	private Integer userId;

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public Integer getChapterId() {
		return chapterId;
	}

	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}

	public Integer getImageId() {
		return imageId;
	}

	public void setImageId(Integer imageId) {
		this.imageId = imageId;
	}

	public Integer getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(Integer imagePosition) {
		this.imagePosition = imagePosition;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Records are equal only when their ids match. A record with a null id equals only itself.
		if (!(o instanceof ReadRecordItem) || getId() == null)
			return false;
		return getId().equals(((ReadRecordItem) o).getId());
	}

	@Override
	public int hashCode() {
		// Before an id is assigned, the identity hash keeps hashCode consistent with equals.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
