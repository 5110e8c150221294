/*
 * Bookshelf (favorite) entity; the row id is the comic id. It stores the last read and last
 * updated chapter, add and update times in seconds, a sync type and a change state. It can be
 * stored as a model and also passed between components as a Parcelable. Equality and hashing use
 * the id alone. The parcel writes and reads the id and then all twelve fields in one fixed order.
 */
package com.u17.comic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.core.sql.AbstractBaseModel;

/**
 * 书架(收藏)记录Entity(表FavoriteListItem),id为漫画id
 *
 */
public class FavoriteListItem extends AbstractBaseModel implements Parcelable {
	private static final long serialVersionUID = 7462907213859571013L;

	private String name;
	private String cover;
	private String fistLetter;
	private Integer lastReadChapterId;
	private String lastReadChapterName;
	private Integer lastUpdateChapterId;
	private String lastUpdateChapterName;
	/** 最新章节更新时间(秒) */
	private Long lastUpdateTime;
	/** 加入书架时间(秒) */
	private Long addTime;
	/** 0:本地添加 1:来自服务器 2:已删除待同步 */
	private Integer type;
	/** 0:无变化 1:已阅读 2:有更新 */
	private Integer changeState;
	private Integer userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getFistLetter() {
		return fistLetter;
	}

	public void setFistLetter(String fistLetter) {
		this.fistLetter = fistLetter;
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

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Long getAddTime() {
		return addTime;
	}

	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getChangeState() {
		return changeState;
	}

	public void setChangeState(Integer changeState) {
		this.changeState = changeState;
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
		// Two bookshelf items match only on id. A null id equals nothing but itself.
		if (!(o instanceof FavoriteListItem) || getId() == null)
			return false;
		return getId().equals(((FavoriteListItem) o).getId());
	}

	@Override
	public int hashCode() {
		// A null id falls back to the identity hash so that hashCode stays consistent with equals.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}

	/**
	 * There are no file descriptors in the parcel, so 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * writeValue is used for the boxed numbers so that nulls survive. The order here must match
	 * createFromParcel field by field, or values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(getId());
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(fistLetter);
		dest.writeValue(lastReadChapterId);
		dest.writeString(lastReadChapterName);
		dest.writeValue(lastUpdateChapterId);
		dest.writeString(lastUpdateChapterName);
		dest.writeValue(lastUpdateTime);
		dest.writeValue(addTime);
		dest.writeValue(type);
		dest.writeValue(changeState);
		dest.writeValue(userId);
	}

	/**
	 * Rebuilds an item by reading values back in exactly the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<FavoriteListItem> CREATOR = new Parcelable.Creator<FavoriteListItem>() {
		public FavoriteListItem createFromParcel(Parcel source) {
			// readValue needs a class loader to rebuild the boxed Integer and Long values.
			ClassLoader loader = FavoriteListItem.class.getClassLoader();
			FavoriteListItem item = new FavoriteListItem();
			// The id belongs to the base model, so it goes through setId rather than a direct
			// field write.
			item.setId((Integer) source.readValue(loader));
			item.name = source.readString();
			item.cover = source.readString();
			item.fistLetter = source.readString();
			item.lastReadChapterId = (Integer) source.readValue(loader);
			item.lastReadChapterName = source.readString();
			item.lastUpdateChapterId = (Integer) source.readValue(loader);
			item.lastUpdateChapterName = source.readString();
			item.lastUpdateTime = (Long) source.readValue(loader);
			item.addTime = (Long) source.readValue(loader);
			item.type = (Integer) source.readValue(loader);
			item.changeState = (Integer) source.readValue(loader);
			item.userId = (Integer) source.readValue(loader);
			return item;
		}

		public FavoriteListItem[] newArray(int size) {
			return new FavoriteListItem[size];
		}
	};
}
