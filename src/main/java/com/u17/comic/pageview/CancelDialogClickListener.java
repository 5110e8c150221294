/*
 * Dialog button handler that only cancels the dialog it belongs to and leaves the chapter list
 * page untouched.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final CominInfoChapterListPageView view;

	CancelDialogClickListener(CominInfoChapterListPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	      dialog.cancel();
	}
}
