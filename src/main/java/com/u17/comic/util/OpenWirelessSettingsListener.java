/*
 * Starts the system wireless settings activity from the held context and neither cancels nor
 * dismisses the dialog itself.
 */
package com.u17.comic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

// Opens the wireless settings when the dialog button is clicked
final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {

	private final Context context;

	OpenWirelessSettingsListener(Context context) {
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int i) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// The context must be able to start activities; a non-Activity context needs
		// FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(intent);
	}

}
