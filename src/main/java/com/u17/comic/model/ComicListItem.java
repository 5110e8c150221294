/*
 * Holds one entry of a comic list: name, cover, description, author nickname, update tip and
 * several int flags. It moves between screens as an Android Parcel that ComicListItemParcelCreator
 * reads back, and it is stored as bytes inside ComicListDatas, which writes and reads each field
 * itself.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 漫画列表中的一项
 *
 */
public class ComicListItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 8069447710932170581L;

	public static final Parcelable.Creator CREATOR = new ComicListItemParcelCreator();

	/**
	 * May be null; ComicListDatas stores it, like the other strings here, behind a presence flag.
	 */
	private String name;
	private String cover;
	private String description;
	// 授权类型
	private int accredit;
	/**
	 * A plain int, so an item always has an id value; if it is never set, it stays 0.
	 */
	private int comicId;
	// 最后更新时间(秒)
	private long updateTime;
	// 作者昵称
	private String nickname;
	// 更新提示,如"今日更新"
	private String updateTips;
	// 显示样式: 0 独家且签约, 1, 2 都不是
	private int accreditDisplayCode;
	// 是否独家
	private int exclusive;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAccredit() {
		return accredit;
	}

	public void setAccredit(int accredit) {
		this.accredit = accredit;
	}

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}

	public int getAccreditDisplayCode() {
		return accreditDisplayCode;
	}

	public void setAccreditDisplayCode(int accreditDisplayCode) {
		this.accreditDisplayCode = accreditDisplayCode;
	}

	/**
	 * ComicListDatas writes and reads this as the last int of each item record.
	 */
	public int getExclusive() {
		return exclusive;
	}

	public void setExclusive(int exclusive) {
		this.exclusive = exclusive;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与ComicListItemParcelCreator读取的顺序一致
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(description);
		dest.writeInt(accredit);
		dest.writeInt(comicId);
		dest.writeLong(updateTime);
		dest.writeString(nickname);
		dest.writeString(updateTips);
		dest.writeInt(accreditDisplayCode);
	}
}
