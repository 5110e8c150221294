/*
 * ImageView for guide pages that stretches its picture with FIT_XY, in code and in XML inflation
 * alike, so it fills the view's full width and height.
 */
package com.u17.comic.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 引导页的图片，按宽度铺满显示
 */
public class GuideView extends ImageView {

	public GuideView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}
}
