/*
 * Describes one page image of a chapter: its id, comment count, size and four address variants of
 * different quality. It can be passed as an Android Parcel, written as four ints followed by four
 * strings, or stored through Java serialization.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 章节中的一张图片
 *
 */
public class Image implements Parcelable, Serializable {

	private static final long serialVersionUID = 2613564387619540326L;

	/**
	 * Android rebuilds Images through this static field, so ImageParcelCreator must read imageId,
	 * totalTucao, height, width, url, fastUrl, balanceUrl and mobileUrl in exactly that order.
	 */
	public static final Parcelable.Creator CREATOR = new ImageParcelCreator();

	// 图片id
	private int imageId;
	// 图片吐槽数
	private int totalTucao;
	/**
	 * Height and width stay 0 until set.
	 */
	private int height;
	private int width;
	// 图片地址
	private String url;
	// 快速(低质量)地址 img05
	private String fastUrl;
	// 均衡质量地址 img50
	private String balanceUrl;
	// 手机版地址 location
	private String mobileUrl;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getTotalTucao() {
		return totalTucao;
	}

	public void setTotalTucao(int totalTucao) {
		this.totalTucao = totalTucao;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFastUrl() {
		return fastUrl;
	}

	public void setFastUrl(String fastUrl) {
		this.fastUrl = fastUrl;
	}

	public String getBalanceUrl() {
		return balanceUrl;
	}

	public void setBalanceUrl(String balanceUrl) {
		this.balanceUrl = balanceUrl;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	@Override
	public int describeContents() {
		// No file descriptors are parcelled, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与ImageParcelCreator读取的顺序一致
		dest.writeInt(imageId);
		dest.writeInt(totalTucao);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeString(url);
		dest.writeString(fastUrl);
		dest.writeString(balanceUrl);
		dest.writeString(mobileUrl);
	}
}
