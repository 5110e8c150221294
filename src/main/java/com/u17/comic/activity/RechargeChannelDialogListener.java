/*
 * Sends one of two SMS texts to a fixed number when the dialog button is clicked, then cancels the
 * dialog.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class RechargeChannelDialogListener implements DialogInterface.OnClickListener {

	final RechargeOrVipActivity activity;
	final boolean enableSms;

	RechargeChannelDialogListener(RechargeOrVipActivity activity, boolean enableSms) {
		this.activity = activity;
		this.enableSms = enableSms;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		final String phoneNumber = "10666666";
		// enableSms picks the text: true sends "XW" and false sends "QXW".
		if (enableSms) {
			activity.sendSms(phoneNumber, "XW");
		} else {
			activity.sendSms(phoneNumber, "QXW");
		}
		dialog.cancel();
	}
}
