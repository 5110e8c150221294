/*
 * Handles the recharge screen's top bar. Only the left button is acted on: it returns from the
 * Alipay VIP view if that view is active, and otherwise closes the activity.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

final class RechargeTopBarListener implements TopBar.TopBarClickListener {

	final RechargeOrVipActivity activity;

	RechargeTopBarListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v, boolean leftBt) {
		// The click is matched by view id, and the leftBt flag is not used.
		if (v.getId() == R.id.left_button) {
			// Going back undoes what MobilePayResultListener did: it shows the previous view and
			// restores the button label.
			if (activity.isAlipayChannelVip()) {
				activity.payViewSwitcher.showPrevious();
				activity.alipayButton.setText(activity.getString(R.string.payinfo_bt_moblilepay));
			} else {
				activity.finish();
			}
		}
	}
}
