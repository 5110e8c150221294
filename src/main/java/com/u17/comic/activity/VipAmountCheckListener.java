/*
 * Sets the VIP amount when an amount radio button is chosen. The option is looked up by the
 * activity's VIP type and the chosen button, then written to the activity's fields and the amount
 * input.
 */
package com.u17.comic.activity;

import android.widget.RadioGroup;

import com.u17.comic.phone.comic68471.R;

final class VipAmountCheckListener implements RadioGroup.OnCheckedChangeListener {

	final RechargeOrVipActivity activity;

	VipAmountCheckListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

		// defaultSource 30008 maps to row 0 of vipMonthOptions; any other value maps to row 1.
		final boolean isVipByMonth = activity.defaultSource == 30008;
		final int type = isVipByMonth ? 0 : 1;
		int month = 0;
		// The second button maps to column 1 and the third to column 2. Any other id, the first
		// button included, stays at column 0. For example, type 1 with the third button reads
		// vipMonthOptions[1][2].
		switch (checkedId) {
		case R.id.rb_payinfo_vip_amount_second:
			month = 1;
			break;
		case R.id.rb_payinfo_vip_amount_third:
			month = 2;
			break;
		default:
			break;
		}

		activity.vipMonths = activity.vipMonthOptions[type][month];
		// selectedMonthIndex holds the same value as vipMonths, not the column.
		// VipMonthTextWatcher restores it after bad input.
		activity.selectedMonthIndex = activity.vipMonths;
		// Setting the input text also triggers any text watcher on that field.
		activity.vipAmountInput.setText("" + activity.vipMonths);
	}
}
