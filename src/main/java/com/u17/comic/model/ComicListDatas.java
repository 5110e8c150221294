/*
 * Holds one page of a comic list with its page number, total count and update time, stored as
 * bytes through the BaseCacheable helpers. Each ComicListItem is written out field by field here,
 * since the item has no byte form of its own.
 */
package com.u17.comic.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画列表数据(分页),可缓存
 *
 */
public class ComicListDatas extends BaseCacheable {

	// 列表项
	private List<ComicListItem> listItems = new ArrayList<ComicListItem>();
	// 当前页码
	private int curPageNo;
	// 漫画总数
	private int totalNum;
	// 数据更新时间
	private long updateTime;

	public List<ComicListItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<ComicListItem> listItems) {
		this.listItems = listItems;
	}

	public int getCurPageNo() {
		return curPageNo;
	}

	public void setCurPageNo(int curPageNo) {
		this.curPageNo = curPageNo;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * There is no getter; the time is only carried through the byte form.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	void writeTo(DataOutputStream dos) throws IOException {
		dos.writeInt(curPageNo);
		dos.writeInt(totalNum);
		dos.writeLong(updateTime);
		// A null list is written as 0 items, so it reads back as an empty list rather than null.
		int count = listItems == null ? 0 : listItems.size();
		dos.writeInt(count);
		for (int i = 0; i < count; i++) {
			// Each item is written as three nullable strings, two ints, a long, two more nullable
			// strings and two ints, in the order readFrom expects.
			ComicListItem item = listItems.get(i);
			writeString(dos, item.getName());
			writeString(dos, item.getCover());
			writeString(dos, item.getDescription());
			dos.writeInt(item.getAccredit());
			dos.writeInt(item.getComicId());
			dos.writeLong(item.getUpdateTime());
			writeString(dos, item.getNickname());
			writeString(dos, item.getUpdateTips());
			dos.writeInt(item.getAccreditDisplayCode());
			dos.writeInt(item.getExclusive());
		}
	}

	@Override
	void readFrom(DataInputStream dis) throws IOException {
		curPageNo = dis.readInt();
		totalNum = dis.readInt();
		updateTime = dis.readLong();
		int count = dis.readInt();
		// A fresh list replaces the old one on every read, and a count of 0 gives an empty list.
		listItems = new ArrayList<ComicListItem>(count);
		for (int i = 0; i < count; i++) {
			ComicListItem item = new ComicListItem();
			item.setName(readString(dis));
			item.setCover(readString(dis));
			item.setDescription(readString(dis));
			item.setAccredit(dis.readInt());
			item.setComicId(dis.readInt());
			item.setUpdateTime(dis.readLong());
			item.setNickname(readString(dis));
			item.setUpdateTips(readString(dis));
			item.setAccreditDisplayCode(dis.readInt());
			item.setExclusive(dis.readInt());
			listItems.add(item);
		}
	}
}
