/*
 * Cancels the dialog and then finishes the activity given at construction, whichever button index
 * was clicked.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	FinishActivityListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
		activity.finish();
	}

}
