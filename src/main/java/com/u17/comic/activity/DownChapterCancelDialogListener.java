/*
 * Dialog button handler for the download chapter screen that cancels the dialog it belongs to and
 * does nothing else.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

/**
 * 取消event
 */
final class DownChapterCancelDialogListener implements DialogInterface.OnClickListener {

	final DownChapterActivity activity;

	DownChapterCancelDialogListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
