/*
 * Checks the recharge amount as it is typed and updates the total line from an HTML string
 * resource. It shows 0 for empty, non-numeric or out-of-range input.
 */
package com.u17.comic.activity;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;

final class RechargeAmountTextWatcher implements TextWatcher {

	final RechargeOrVipActivity activity;

	RechargeAmountTextWatcher(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// ignore
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// ignore
	}

	@Override
	public void afterTextChanged(Editable s) {

		String point = s.toString().trim();
		// Empty or non-numeric text shows a total of 0 with no toast.
		if (TextUtils.isEmpty(point) || !AppUtil.isNumeric(point)) {
			activity.rechargeTotalView.setText(Html.fromHtml(String.format(activity.getString(R.string.payinfo_recharge_amounttips), 0)));
			return;
		}
		// Only 1 to 10000 is accepted. For example, "0" or "20000" shows the not-available tip and
		// a total of 0.
		if (Integer.parseInt(point) <= 0 || Integer.parseInt(point) > 10000) {
			activity.displayToast(activity.getString(R.string.payinfo_notavail_tip));
			activity.rechargeTotalView.setText(Html.fromHtml(String.format(activity.getString(R.string.payinfo_recharge_amounttips), 0)));
			return;
		}
		// The total is the amount times 100. For example, "50" shows 5000.
		activity.rechargeTotalView.setText(Html.fromHtml(String.format(activity.getString(R.string.payinfo_recharge_amounttips), Integer.parseInt(point) * 100)));
	}
}
