/*
 * Routes an edit button click on a downloaded chapter row to the activity's deleteChapter. It
 * reaches the activity through the load listener that created this object.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadedView;

/**
 * 已加载漫画编辑按钮事件，删除对应章节
 */
final class DownChapterComEditBtnListener implements DownChapterLoadedView.OnEditBtnClickListener {

	final DownChapterComLoadVisitorListener parent;

	DownChapterComEditBtnListener(DownChapterComLoadVisitorListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onEditBtnClick(View v,
			DownLoadTask task) {
		parent.activity.deleteChapter(task);
	}
}
