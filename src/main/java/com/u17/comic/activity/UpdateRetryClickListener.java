/*
 * Retry button for UpdateActivity's dialog. It keeps the dialog open, hides the retry button,
 * resets the confirm text to 0 percent, and calls startDownload again.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.view.View;

import com.u17.comic.phone.comic68471.R;

/**
 * 升级包下载失败后重试
 */
final class UpdateRetryClickListener implements DialogInterface.OnClickListener {

	final UpdateActivity activity;

	UpdateRetryClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.setDialogCancelable(this.activity.dialog);
		this.activity.retryButton.setVisibility(View.GONE);
		// R.string.update_download is a format string whose single argument is the progress, which
		// starts here at 0.
		this.activity.confirmButton.setText(String.format(
				this.activity.getResources().getString(R.string.update_download), 0));
		this.activity.startDownload();
	}
}
