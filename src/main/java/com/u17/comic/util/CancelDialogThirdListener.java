/*
 * Cancels the dialog on a button click, ignoring the index; a cancel listener on the dialog is
 * triggered too.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogThirdListener implements DialogInterface.OnClickListener {

	CancelDialogThirdListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
