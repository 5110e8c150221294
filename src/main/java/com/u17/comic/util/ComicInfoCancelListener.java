/*
 * Cancels the dialog and then, if a listener was given, calls its onPositiveButtonClick; with a
 * null listener the click is only a cancel.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.activity.AuthorityReadActivity;

final class ComicInfoCancelListener implements DialogInterface.OnClickListener {

	private final AuthorityReadActivity.ComicInfoDialogListener listener;

	ComicInfoCancelListener(AuthorityReadActivity.ComicInfoDialogListener listener) {
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();

		if(listener != null)
			listener.onPositiveButtonClick();
	}

}
