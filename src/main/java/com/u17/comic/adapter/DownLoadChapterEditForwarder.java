/*
 * Passes edit-button clicks from a downloaded chapter row, with the anchor view and task, on to
 * DownLoadChapterEditForwarder's adapter listener. That listener is read at click time, so one set
 * later still receives clicks, and clicks are dropped while it is null.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadedView;

final class DownLoadChapterEditForwarder implements DownChapterLoadedView.OnEditBtnClickListener {
	final DownLoadChapterLoadedAdapter adapter;

	DownLoadChapterEditForwarder(DownLoadChapterLoadedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onEditBtnClick(View anchor, DownLoadTask task) {
		if (this.adapter.editBtnClickListener != null) {
			this.adapter.editBtnClickListener.onEditBtnClick(anchor, task);
		}
	}
}
