/*
 * Handles confirmation of deleting one downloaded chapter task: shows a progress dialog titled
 * with the comic name, starts the deletion, then closes the confirmation dialog.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;

/**
 * 删除已加载漫画确认listener
 */
final class DownChapterComDeleteConfirmListener implements DialogInterface.OnClickListener {

	final DownChapterComActivity activity;
	final DownLoadTask task;

	DownChapterComDeleteConfirmListener(DownChapterComActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The progress dialog is shown before deleteChapter is called; the pressed button is not
		// checked, so this listener belongs on the confirming button only.
		activity.showProgressDialog(activity.comicInfo.getComicName(), "正在删除....");
		activity.deleteChapter(task);
		dialog.cancel();
	}
}
