/*
 * Top bar handler for the downloaded-chapter screen. The left button finishes the activity. The
 * right button toggles the adapter's edit state and reads "取消" while editing and "编辑" otherwise.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

/**
 * TopBar返回及编辑按钮事件
 */
final class DownChapterComTopBarListener implements TopBar.TopBarClickListener {

	final DownChapterComActivity activity;

	DownChapterComTopBarListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view, boolean isLeft) {
		if (isLeft) {
			activity.finish();
		} else {
			// Before the chapters load there is no adapter, so the right button does nothing.
			if (activity.loadedAdapter != null) {
				if (activity.loadedAdapter.getEditState()) {
					activity.topBar.setRightButtonText("编辑");
					activity.loadedAdapter.setEditState(false);
				} else {
					activity.topBar.setRightButtonText("取消");
					activity.loadedAdapter.setEditState(true);
				}
			}
		}
	}
}
