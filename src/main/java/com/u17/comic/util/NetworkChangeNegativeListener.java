/*
 * Cancels the network-change dialog and, when a callback was supplied, reports the declining
 * choice through onNegativeButton; a null callback leaves only the cancel.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.receiver.ConnectChangeReceiver;

final class NetworkChangeNegativeListener implements DialogInterface.OnClickListener {

	private final ConnectChangeReceiver.NetWorkChangeDialogListener listener;

	NetworkChangeNegativeListener(ConnectChangeReceiver.NetWorkChangeDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

		if(listener != null)
			listener.onNegativeButton();
	}

}
