/*
 * On a long press of a list row, looks up that row's download task in the held activity's adapter
 * and asks the user to confirm deleting it.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.entity.DownLoadTask;

/**
 * 删除章节item长按事件
 */
final class DownChapterComItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final DownChapterComActivity activity;

	DownChapterComItemLongClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.loadedAdapter != null) {
			DownLoadTask task = (DownLoadTask) activity.loadedAdapter
					.getItem(position);
			activity.showDeleteConfirmDialog(task);
		}
		// Returns true, consuming the long press, only when an adapter exists; with no adapter
		// nothing happens and false lets the event go on.
		return activity.loadedAdapter != null;
	}

}
