/*
 * Dismisses the dialog and then calls AppUtil.vipRemindSelectUpdateMethod with the held activity
 * and a fixed prompt string.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;

final class VipUpgradeSelectListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	VipUpgradeSelectListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();

		AppUtil.vipRemindSelectUpdateMethod(activity, "选择升级方式");
	}

}
