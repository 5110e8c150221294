/*
 * An ImageView subclass that adds only the two standard constructors and no behaviour of its own.
 */
package com.u17.comic.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示ImageFetcher加载的图片的ImageView
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
