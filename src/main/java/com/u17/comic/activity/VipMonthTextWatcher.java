/*
 * Checks the typed VIP month count and asks the activity to recompute the price. Bad input shows a
 * month tip and recomputes with the last chosen preset instead.
 */
package com.u17.comic.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;

final class VipMonthTextWatcher implements TextWatcher {

	final RechargeOrVipActivity activity;

	VipMonthTextWatcher(RechargeOrVipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// ignore
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// ignore
	}

	@Override
	public final void afterTextChanged(Editable s) {

		// A missing discount list is only logged, and the checks below still run.
		if (activity.vipCalculate == null || activity.vipCalculate.getList() == null || activity.vipCalculate.getList().size() == 0) {
			ULog.record(RechargeOrVipActivity.logTag + "afterTextChanged", "vipDiscount为null");
		}

		// Empty text, 6 or more characters, 0, or 99999 counts as bad input. For example, "120000"
		// or "0" falls back to selectedMonthIndex, while "12" recomputes with "12".
		if (TextUtils.isEmpty(s) || s.toString().trim().length() >= 6 || Integer.parseInt(s.toString().trim()) == 0
				|| Integer.parseInt(s.toString().trim()) >= 99999) {
			activity.displayToast(activity.getString(R.string.payinfo_month_tip));
			activity.reCalculateVipPayMoney("" + activity.selectedMonthIndex);
			return;
		} else {
			activity.reCalculateVipPayMoney(s.toString().trim());
		}
	}
}
