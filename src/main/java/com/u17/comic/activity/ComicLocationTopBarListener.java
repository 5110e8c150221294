/*
 * Title bar handler for ComicLocationSettingActivity that finishes the activity on the left button
 * and ignores the right one.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

/** 存储位置设置页标题栏：左键返回 */
final class ComicLocationTopBarListener implements TopBar.TopBarClickListener {

	final ComicLocationSettingActivity activity;

	ComicLocationTopBarListener(ComicLocationSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view, boolean isLeft) {
		if (isLeft) {
			activity.finish();
		}
	}
}
