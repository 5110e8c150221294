package com.u17.comic.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * 弧形菜单的一项
 */
public class QuadCurveMenuItem extends ImageView {

	private final int itemId;
	/**
	 * Width and height are only stored for the menu's layout and are not applied to this view
	 * here.
	 */
	final int itemWidth;
	final int itemHeight;
	/** 相对菜单中心的位置 */
	int offsetX;
	int offsetY;

	public QuadCurveMenuItem(Context context, int resId, int itemId, int width, int height, int padding) {
		super(context);
		this.itemId = itemId;
		this.itemWidth = width;
		this.itemHeight = height;
		setImageResource(resId);
		// Equal padding on all sides shrinks the icon inside its bounds, and FIT_CENTER keeps the
		// icon's aspect ratio.
		setPadding(padding, padding, padding, padding);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public int getItemId() {
		return itemId;
	}
}
