/*
 * Cancels the dialog on any click; the index is unused, and cancelling also notifies a cancel
 * listener set on that dialog.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogSeventhListener implements DialogInterface.OnClickListener {

	CancelDialogSeventhListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
