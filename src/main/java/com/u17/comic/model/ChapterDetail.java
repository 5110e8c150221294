/*
 * Holds a chapter's id and its image list, passed as a Parcel or stored as bytes through the
 * BaseCacheable helpers. In the byte form each image is written out here as four ints and four
 * nullable URLs.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节详情,包括章节的图片列表
 *
 */
public class ChapterDetail extends BaseCacheable implements Parcelable, Serializable {

	private static final long serialVersionUID = 7731519932215412903L;

	public static final Parcelable.Creator CREATOR = new ChapterDetailParcelCreator();

	private int chapterId;
	// 图片列表
	private List<Image> images;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与ChapterDetailParcelCreator读取的顺序一致
		dest.writeInt(chapterId);
		dest.writeTypedList(images);
	}

	@Override
	void writeTo(DataOutputStream dos) throws IOException {
		dos.writeInt(chapterId);
		// A count of -1 marks a null list so that it reads back as null, unlike an empty list,
		// which is written as 0. Two images, for example, write 2 followed by two image records.
		int count = images == null ? -1 : images.size();
		dos.writeInt(count);
		for (int i = 0; i < count; i++) {
			Image image = images.get(i);
			dos.writeInt(image.getImageId());
			dos.writeInt(image.getTotalTucao());
			dos.writeInt(image.getHeight());
			dos.writeInt(image.getWidth());
			writeString(dos, image.getUrl());
			writeString(dos, image.getFastUrl());
			writeString(dos, image.getBalanceUrl());
			writeString(dos, image.getMobileUrl());
		}
	}

	@Override
	void readFrom(DataInputStream dis) throws IOException {
		chapterId = dis.readInt();
		int count = dis.readInt();
		// Any negative count, not only -1, gives a null list.
		if (count < 0) {
			images = null;
			return;
		}
		images = new ArrayList<Image>(count);
		// Each image record is read in the write order: id, tucao count, height, width, then the
		// four URLs.
		for (int i = 0; i < count; i++) {
			Image image = new Image();
			image.setImageId(dis.readInt());
			image.setTotalTucao(dis.readInt());
			image.setHeight(dis.readInt());
			image.setWidth(dis.readInt());
			image.setUrl(readString(dis));
			image.setFastUrl(readString(dis));
			image.setBalanceUrl(readString(dis));
			image.setMobileUrl(readString(dis));
			images.add(image);
		}
	}
}
