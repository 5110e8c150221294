/*
 * Cancels the dialog and starts RechargeOrVipActivity for a result with request code 10003,
 * passing pay type 30006 and pay source 300053 as extras.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.activity.RechargeOrVipActivity;

// Inner class to call when dialog button clicked (recharge for vip)
final class RechargeVipClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	RechargeVipClickListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();

		Intent it = new Intent();
		it.setClass(activity, RechargeOrVipActivity.class);
		it.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paytype", 30006);
		it.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paysource", 300053);
		// The result reaches the held activity's onActivityResult with request code 10003, which
		// tells this launch apart from others.
		activity.startActivityForResult(it, 10003);
	}

}
