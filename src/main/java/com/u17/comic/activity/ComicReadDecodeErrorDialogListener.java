/*
 * Handles the image decode error dialog. It always dismisses the dialog first, then either
 * switches the reading mode or lets image loading continue in the current mode.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.Config;

/**
 * 图片解码错误对话框：确定则切换到兼容模式(2)
 */
final class ComicReadDecodeErrorDialogListener implements DialogInterface.OnClickListener {

	private final ComicReadActivity activity;

	ComicReadDecodeErrorDialogListener(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The mode is written to Config before the switch task is started.
			Config.getInstance().setReadMode(2);
			activity.new SwitchReadMode().execute();
		} else {
			// Declining resets the static isDecodeErrorDialogShow flag and calls
			// setExitTasksEarly(false) on mImageFetcher, keeping the current mode.
			ComicReadActivity.isDecodeErrorDialogShow = false;
			activity.mImageFetcher.setExitTasksEarly(false);
		}
	}
}
