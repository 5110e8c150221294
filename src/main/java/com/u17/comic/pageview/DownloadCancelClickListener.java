/*
 * Negative button of the download-all confirmation dialog; it only cancels the dialog, so no
 * chapters are queued.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

final class DownloadCancelClickListener implements DialogInterface.OnClickListener {
	final DownloadAllClickListener parentListener;

	DownloadCancelClickListener(DownloadAllClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
