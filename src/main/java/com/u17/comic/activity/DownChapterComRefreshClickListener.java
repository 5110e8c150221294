/*
 * Reloads the held activity's chapter list each time the attached view is clicked.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 刷新按钮事件
 */
final class DownChapterComRefreshClickListener implements View.OnClickListener {

	final DownChapterComActivity activity;

	DownChapterComRefreshClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadChapters();
	}
}
