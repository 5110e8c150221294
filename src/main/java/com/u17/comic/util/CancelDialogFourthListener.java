/*
 * Cancels the dialog on any button click; cancelling, unlike dismissing, also triggers the
 * dialog's cancel listener if one is set.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogFourthListener implements DialogInterface.OnClickListener {

	CancelDialogFourthListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
