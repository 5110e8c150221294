/*
 * Handles a dialog button by cancelling the dialog; the button index is ignored, and any cancel
 * listener set on the dialog also runs.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelDialogAltListener implements DialogInterface.OnClickListener {

	CancelDialogAltListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
