/*
 * Dismisses the dialog on any button click; the index is ignored and no cancel listener runs.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class DismissCloseListener implements DialogInterface.OnClickListener {

	DismissCloseListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

}
