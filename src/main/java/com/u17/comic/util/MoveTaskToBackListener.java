package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;

// Moves the task to the back if requested, then cancels the dialog
final class MoveTaskToBackListener implements DialogInterface.OnClickListener {

	private final boolean flag;
	private final Activity activity;

	MoveTaskToBackListener(boolean flag, Activity activity) {
		this.flag = flag;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int i) {
		if (flag) {
			activity.moveTaskToBack(true);
		}
		dialog.cancel();
	}

}
