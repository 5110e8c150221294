/*
 * A single button for starting or pausing all downloads. While its label reads "全部开始" it starts
 * all, otherwise it pauses all. Nothing happens until the chapter adapter exists.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 全部开始/全部暂停事件
 */
final class DownChapterSelectAllClickListener implements View.OnClickListener {

	final DownChapterActivity activity;

	DownChapterSelectAllClickListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.chapterAdapter != null) {
			if (activity.loadAllLabel.equals("全部开始")) {
				activity.startAll();
			} else {
				activity.pauseAll();
			}
		}
	}

}
