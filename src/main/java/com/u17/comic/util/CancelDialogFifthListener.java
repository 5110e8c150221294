/*
 * Cancels the dialog whose button was clicked, whatever the index, so any cancel listener on that
 * dialog runs too.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogFifthListener implements DialogInterface.OnClickListener {

	CancelDialogFifthListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
