/*
 * Dismisses rather than cancels the dialog, so no cancel listener on it runs, then calls
 * onPositiveButtonClick when a listener was supplied; null skips that step.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.activity.AuthorityReadActivity;

// Dismisses the dialog and notifies the listener (ok)
final class ComicInfoConfirmListener implements DialogInterface.OnClickListener {

	final private AuthorityReadActivity.ComicInfoDialogListener listener;

	ComicInfoConfirmListener(AuthorityReadActivity.ComicInfoDialogListener listener) {
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();

		if(listener != null)
			listener.onPositiveButtonClick();
	}

}
