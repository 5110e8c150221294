/*
 * Forwards any button click to the listener's onPositiveButtonClick without closing the dialog
 * itself; the listener must not be null, as it is called without a check.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.activity.RechargeOrVipActivity;

final class RechargeVipDialogClickListener implements DialogInterface.OnClickListener {

	private final RechargeOrVipActivity.RechargeOrVipDialogListener listener;
	
	RechargeVipDialogClickListener(RechargeOrVipActivity.RechargeOrVipDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		listener.onPositiveButtonClick();
	}

}
