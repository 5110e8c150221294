/*
 * Dismisses the dialog for every button index; dismissing skips any cancel listener that
 * cancelling would trigger.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener() {
		// do nothing
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

}
