/*
 * Mutable holder that bundles one reader image with its decoded bitmap, save and state codes,
 * position index, message, item type, chapter and comic ids, and display rectangle and scale. Each
 * field is read and written only through its plain getter and setter, so any caller holding the
 * object can change it and no method checks the values.
 */
package com.u17.comic.ui.read;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.u17.comic.model.Image;

public class ImageHelper {
	private Bitmap bitmap;
	private Image image;
	private int saveState;
	private int stateCode;
	private int imageIndex;
	private String message;
	private int itemType;
	private int chapterId;
	private Rect mRect;
	/**
	 * Starts at 1 rather than the float default of 0, so a helper whose scale was never set
	 * reports no scaling.
	 */
	private float scale=1;
	private int comicId;
	
	/**
	 * Only seven fields are set here; bitmap and mRect stay null and comicId stays 0 until their
	 * setters run.
	 */
	public ImageHelper(Image image, int saveState, int stateCode,
			int imageIndex, String message , int itemType,
			int chapterId ) {
		super();
		this.image = image;
		this.saveState = saveState;
		this.stateCode = stateCode;
		this.imageIndex = imageIndex;
		this.message = message;
		this.itemType = itemType;
		this.chapterId = chapterId;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public int getSaveState() {
		return saveState;
	}

	public void setSaveState(int saveState) {
		this.saveState = saveState;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public Rect getmRect() {
		return mRect;
	}

	public void setmRect(Rect mRect) {
		this.mRect = mRect;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	public String toString() {
		// Bitmap, chapterId, comicId and scale are left out, so two helpers that differ only in
		// those print the same text.
		return "ImageHelper [image=" + image + ", saveState=" + saveState
				+ ", mRect=" + mRect + ", stateCode=" + stateCode
				+ ", imageIndex=" + imageIndex
				+ ", message=" + message + ", itemType=" + itemType + "]";
	}

}
