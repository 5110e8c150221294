/*
 * Cancels the dialog it is attached to when any of its buttons is pressed, ignoring which one, so
 * no deletion starts here.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

/**
 * 取消删除已加载漫画确认listener
 */
final class DownChapterComCancelDialogListener implements DialogInterface.OnClickListener {

	final DownChapterComActivity activity;

	DownChapterComCancelDialogListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
