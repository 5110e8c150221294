/*
 * Cancels the clicked dialog and then opens the system wireless settings screen through the
 * context given at construction.
 */
package com.u17.comic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class CancelOpenWirelessSettingsListener implements DialogInterface.OnClickListener {

	private final Context context;

	CancelOpenWirelessSettingsListener(Context context) {
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();

		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Started from the stored context, so it should be an Activity; a non-Activity context
		// needs FLAG_ACTIVITY_NEW_TASK to start activities.
		context.startActivity(intent);
	}

}
