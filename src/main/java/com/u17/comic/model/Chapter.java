/*
 * Holds one chapter's data and moves it in two ways: as an Android Parcel that
 * ChapterParcelCreator reads back, and as raw bytes through writeTo and readFrom, which
 * ComicDetail calls for each chapter in its list. Both paths list the fields in the same order,
 * and each writer must keep matching its reader.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 漫画章节
 *
 */
public class Chapter implements Parcelable, Serializable {

	private static final long serialVersionUID = -4281905786018871362L;

	public static final Parcelable.Creator CREATOR = new ChapterParcelCreator();

	private int chapterId;
	/**
	 * May be null; the byte form stores it behind a presence flag.
	 */
	private String name;
	// 图片总数
	private int imageTotal;
	// 章节大小(KB)
	private int size;
	// 是否已购买
	private int buyed;
	// 是否可看
	private int is_view;
	// 获取数据的时间
	private long time;
	private double price;
	// 1 免费 2 VIP 3 等7天
	private int type;
	private long pass_time;
	private long release_time;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageTotal() {
		return imageTotal;
	}

	public void setImageTotal(int imageTotal) {
		this.imageTotal = imageTotal;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getBuyed() {
		return buyed;
	}

	public void setBuyed(int buyed) {
		this.buyed = buyed;
	}

	public int getIs_view() {
		return is_view;
	}

	public void setIs_view(int is_view) {
		this.is_view = is_view;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getPass_time() {
		return pass_time;
	}

	public void setPass_time(long pass_time) {
		this.pass_time = pass_time;
	}

	public long getRelease_time() {
		return release_time;
	}

	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与ChapterParcelCreator读取的顺序一致
		dest.writeInt(chapterId);
		dest.writeString(name);
		dest.writeInt(imageTotal);
		dest.writeInt(size);
		dest.writeInt(buyed);
		dest.writeInt(is_view);
		dest.writeLong(time);
		dest.writeDouble(price);
		dest.writeInt(type);
		dest.writeLong(pass_time);
		dest.writeLong(release_time);
	}

	/**
	 * Every field except the name has a fixed size: six ints, three longs and one double make 56
	 * bytes. A null name adds 1 byte and "ab" adds 5, so a chapter takes 57 or 61 bytes.
	 */
	void writeTo(DataOutputStream dos) throws IOException {
		dos.writeInt(chapterId);
		BaseCacheable.writeString(dos, name);
		dos.writeInt(imageTotal);
		dos.writeInt(size);
		dos.writeInt(buyed);
		dos.writeInt(is_view);
		dos.writeLong(time);
		dos.writeDouble(price);
		dos.writeInt(type);
		dos.writeLong(pass_time);
		dos.writeLong(release_time);
	}

	/**
	 * Reads in exactly the write order. A field added to writeTo must be added here at the same
	 * place, or every later chapter and the rest of the ComicDetail bytes are misread.
	 */
	void readFrom(DataInputStream dis) throws IOException {
		chapterId = dis.readInt();
		name = BaseCacheable.readString(dis);
		imageTotal = dis.readInt();
		size = dis.readInt();
		buyed = dis.readInt();
		is_view = dis.readInt();
		time = dis.readLong();
		price = dis.readDouble();
		type = dis.readInt();
		pass_time = dis.readLong();
		release_time = dis.readLong();
	}
}
