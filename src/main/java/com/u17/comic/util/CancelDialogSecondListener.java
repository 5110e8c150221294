/*
 * Cancels the dialog for every button index it receives, so a cancel listener set on the dialog
 * runs as well.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogSecondListener implements DialogInterface.OnClickListener {

	CancelDialogSecondListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
