/*
 * On a long press in the download chapter list, fetches the DownLoadTask at that position and asks
 * the activity to show its delete dialog.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.entity.DownLoadTask;

/**
 * listview item长按删除事件
 */
final class DownChapterItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final DownChapterActivity activity;

	DownChapterItemLongClickListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.chapterAdapter != null) {
			DownLoadTask task = (DownLoadTask) activity.chapterAdapter
					.getItem(position);
			activity.showDeleteDialog(task);
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

}
