/*
 * Top bar handler for the download chapter screen. The left button finishes the activity. The
 * right button flips the chapter adapter's editable flag and reads "取消" while editable and "编辑"
 * otherwise.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

/**
 * 返回按钮listener
 */
final class DownChapterTopBarListener implements TopBar.TopBarClickListener {

	final DownChapterActivity activity;

	DownChapterTopBarListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view, boolean isLeft) {
		if (isLeft) {
			activity.finish();
		} else {
			// With no adapter yet, the right button is ignored.
			if (activity.chapterAdapter != null) {
				if (activity.chapterAdapter.isEditable()) {
					activity.chapterAdapter.setEditable(false);
				} else {
					activity.chapterAdapter.setEditable(true);
				}
				if (activity.chapterAdapter.isEditable()) {
					activity.topBar.setRightButtonText("取消");
				} else {
					activity.topBar.setRightButtonText("编辑");
				}
			}
		}
	}
}
