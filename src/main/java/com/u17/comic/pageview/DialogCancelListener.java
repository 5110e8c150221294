/*
 * Dialog button handler that only cancels the dialog it was clicked in.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

final class DialogCancelListener implements
		DialogInterface.OnClickListener {

	final ComicReadLabelPageView view;

	DialogCancelListener(ComicReadLabelPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
