/*
 * Starts RechargeOrVipActivity for a result with request code 10002, choosing one extra value from
 * the clicked index, and then dismisses the dialog.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.activity.RechargeOrVipActivity;

final class RechargeCoinResultListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	RechargeCoinResultListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int i) {
		Intent it1 = new Intent(activity, RechargeOrVipActivity.class);
		it1.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paytype", 30005);
		// Index 1 sends 300051 and index 0 sends 300052; every other index, including negative
		// button indices, sends 300054 under the same key.
		if(i == 1)
			it1.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paytype.vip.coin", 300051);
		else if(i == 0)
			it1.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paytype.vip.coin", 300052);
		else
			it1.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paytype.vip.coin", 300054);
		// The result comes back to the held activity's onActivityResult tagged with request code
		// 10002.
		activity.startActivityForResult(
				it1, 10002);
		dialog.dismiss();
	}

}
