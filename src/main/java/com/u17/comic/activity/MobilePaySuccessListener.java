/*
 * Handles the reply after a mobile recharge. A positive code starts a query for that mobile number
 * through the activity. A zero or negative code shows the server message. An unreadable reply
 * shows a data error toast.
 */
package com.u17.comic.activity;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.MobilePay;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 手机充值成功
 */
final class MobilePaySuccessListener implements Visitor.VisitorListener {

	final RechargeOrVipActivity activity;

	MobilePaySuccessListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public final void onCompelete(Object vistitabel, Object result) {
		// The dialog is closed before parsing, so every branch below runs with it hidden.
		activity.dismissProgressDialog();
		MobilePay pay = JsonUtils.parserMobilePay((JSONArray) result);
		if (pay != null) {
			if (pay.getCode() > 0) {
				// The mobile number comes from the parsed reply, not from the user's input.
				activity.startPayToQueryMobile(pay.getMobile());
			} else {
				activity.displayToast(pay.getMessage());
			}
		} else {
			activity.displayToast("数据异常");
		}
	}

	@Override
	public final void onProgress(Object vistitabel, long current, long total) {
		// ignore
	}

	@Override
	public final void onError(Object vistitabel, int errorCode, String message) {
		activity.dismissProgressDialog();
		activity.displayToast(message);
	}
}
