/*
 * Handles the VIP discount reply. It stores the parsed discount on the activity and recalculates
 * the price for the current month count. An empty or unreadable reply shows a busy toast.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.comic.JsonUtils;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * VIP折扣
 */
final class VipDiscountListener implements Visitor.VisitorListener {

	final RechargeOrVipActivity activity;

	VipDiscountListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public final void onProgress(Object vistitabel, long current, long total) {
		// ignore
	}

	@Override
	public final void onError(Object vistitabel, int errorCode, String message) {
		activity.displayToast(message);
		activity.dismissProgressDialog();
	}

	@Override
	public final void onCompelete(Object vistitabel, Object result) {
		activity.dismissProgressDialog();
		// With a null result, the dialog is closed and nothing else happens; vipCalculate keeps
		// its old value.
		if (result != null) {
			try {
				// The field is assigned before the check, so a reply with an empty list still
				// replaces the earlier discount.
				activity.vipCalculate = JsonUtils.parseVipDiscount((JSONArray) result);
				if (activity.vipCalculate != null && activity.vipCalculate.getList() != null && activity.vipCalculate.getList().size() > 0) {
					// The price is recalculated for the current vipMonths as a string. For
					// example, 12 becomes "12".
					activity.reCalculateVipPayMoney(activity.vipMonths + "");
				} else {
					Toast.makeText(activity, "服务器忙，稍候再试", 2000).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity, "服务器忙，稍候再试", 2000).show();
			}
		}
	}
}
