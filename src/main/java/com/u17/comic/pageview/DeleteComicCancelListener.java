/*
 * Negative button of the delete-comic dialog on the downloaded page; it only cancels the dialog,
 * so nothing is deleted.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

final class DeleteComicCancelListener implements DialogInterface.OnClickListener {
	final DownLoadLoadedPageView view;

	DeleteComicCancelListener(DownLoadLoadedPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
