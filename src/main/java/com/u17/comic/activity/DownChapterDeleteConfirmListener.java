/*
 * On confirmation, shows a progress dialog titled with the comic name, asks the held activity to
 * delete the captured download task, then cancels the confirmation dialog.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;

/**
 * 删除下载章节确认listener
 */
final class DownChapterDeleteConfirmListener implements DialogInterface.OnClickListener {

	final DownChapterActivity activity;
	final DownLoadTask task;

	DownChapterDeleteConfirmListener(DownChapterActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showProgressDialog(activity.comicInfo.getComicName(), "正在删除....");
		// Any dialog button reaches this code, so this listener belongs on the confirming button
		// only.
		activity.deleteTask(task);
		dialog.cancel();
	}
}
