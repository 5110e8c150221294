package com.u17.comic.ui;

import android.graphics.Bitmap;

/**
 * 带旋转角度的位图
 */
public class RotateBitmap {

	private final Bitmap bitmap;
	private final int rotation;

	public RotateBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// % keeps the sign: 450 becomes 90, 360 becomes 0, and -90 stays -90.
		this.rotation = rotation % 360;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getRotation() {
		return rotation;
	}
}
