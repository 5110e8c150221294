/*
 * Handles the confirming button of a network-change dialog: it cancels the dialog, opens the
 * system wireless settings and then reports the choice through onPositiveButton on the optional
 * callback.
 */
package com.u17.comic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.u17.comic.receiver.ConnectChangeReceiver;

final class NetworkChangeConfirmListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final ConnectChangeReceiver.NetWorkChangeDialogListener listener;
	
	NetworkChangeConfirmListener(Context context, ConnectChangeReceiver.NetWorkChangeDialogListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		Intent it2 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		context.startActivity(it2);
		
		// A null callback is skipped, so the click then only closes the dialog and opens the
		// settings.
		if(listener != null)
			listener.onPositiveButton();
	}

}
