/*
 * Handles a dialog button and cancels the dialog every time. If built with showPrevious, it first
 * moves the pay view switcher back and restores the mobile pay button label.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.phone.comic68471.R;

final class RechargePreviousDialogListener implements DialogInterface.OnClickListener {

	final RechargeOrVipActivity activity;
	final boolean showPrevious;

	RechargePreviousDialogListener(RechargeOrVipActivity act,boolean previous) {
		this.activity = act;
		this.showPrevious = previous;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (showPrevious) {
			activity.payViewSwitcher.showPrevious();
			// The label is reset because MobilePayResultListener changed it when it moved the
			// switcher forward.
			activity.alipayButton.setText(activity.getString(R.string.payinfo_bt_moblilepay));
		}
		dialog.cancel();
	}
}
