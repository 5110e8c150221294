/*
 * Cancels the clicked dialog regardless of which button index arrives, which also fires its cancel
 * listener if present.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
