/*
 * Cancels the dialog whichever button was pressed, so any cancel listener attached to the dialog
 * also runs.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogSixthListener implements DialogInterface.OnClickListener {

	CancelDialogSixthListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
