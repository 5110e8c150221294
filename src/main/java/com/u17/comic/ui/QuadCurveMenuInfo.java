package com.u17.comic.ui;

import android.view.View;

/**
 * 弧形菜单的创建信息：菜单围绕的视图
 */
public class QuadCurveMenuInfo {

	/** 菜单围绕的视图 */
	public final View targetView;

	public QuadCurveMenuInfo(View targetView) {
		// Stored as given; a null view is not rejected here.
		this.targetView = targetView;
	}
}
