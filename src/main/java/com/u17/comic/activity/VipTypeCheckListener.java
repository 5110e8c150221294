package com.u17.comic.activity;

import android.widget.RadioGroup;

import com.u17.comic.phone.comic68471.R;

/**
 * Switches between monthly and yearly VIP. It relabels the three amount buttons, records the type
 * in defaultSource, checks the first button and resets the month count to that type's default.
 */
final class VipTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

	final RechargeOrVipActivity activity;

	VipTypeCheckListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == R.id.rb_payinfo_vip_bymonth) {
			activity.vipAmountFirstButton.setText(activity.getString(R.string.payinfo_vip_month_three));
			activity.vipAmountSecondButton.setText(activity.getString(R.string.payinfo_vip_month_six));
			activity.vipAmountThirdButton.setText(activity.getString(R.string.payinfo_vip_month_nine));
			// 30008 marks monthly and 30009 marks yearly. VipAmountCheckListener reads this value
			// to pick its option row.
			activity.defaultSource = 30008;
		} else {
			activity.vipAmountFirstButton.setText(activity.getString(R.string.payinfo_vip_year_one));
			activity.vipAmountSecondButton.setText(activity.getString(R.string.payinfo_vip_year_three));
			activity.vipAmountThirdButton.setText(activity.getString(R.string.payinfo_vip_year_five));
			activity.defaultSource = 30009;
		}

		// Checking the first button here runs after defaultSource is set.
		activity.vipAmountFirstButton.setChecked(true);
		final boolean isVipByMonth = activity.defaultSource == 30008;
		// The defaults are 3 months for monthly and 12 for yearly. For example, choosing monthly
		// sets vipMonths and selectedMonthIndex to 3 and the input to "3".
		if (isVipByMonth) {
			activity.vipMonths = 3;
			activity.selectedMonthIndex = activity.vipMonths;
			activity.vipAmountInput.setText("3");
		} else {
			activity.vipMonths = 12;
			activity.selectedMonthIndex = activity.vipMonths;
			activity.vipAmountInput.setText("12");
		}
	}
}
