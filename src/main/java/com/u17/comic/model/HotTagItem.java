/*
 * Describes one hot search tag, with its name, id, search count and size level, and can be passed
 * as an Android Parcel or by Java serialization; the parcel carries name, id and count.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 热门搜索标签
 *
 */
public class HotTagItem implements Parcelable, Serializable {

	private static final long serialVersionUID = -6630915146574806141L;

	public static final Parcelable.Creator CREATOR = new HotTagItemParcelCreator();

	// 标签名
	String name;
	int id;
	// 搜索次数
	int count;
	// 标签云中的大小等级
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 搜索次数(search_num)
	 */
	public int getNo() {
		// getNo and setNo read and write the count field.
		return count;
	}

	public void setNo(int no) {
		this.count = no;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与HotTagItemParcelCreator读取的顺序一致
		dest.writeString(name);
		dest.writeInt(id);
		dest.writeInt(count);
	}
}
