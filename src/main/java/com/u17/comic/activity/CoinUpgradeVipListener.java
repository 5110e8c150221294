/*
 * Handles the server reply to a request that upgrades to VIP with coins. It parses the reply into
 * a PayCoinUpgradeVipResult. On success it shows an upgrade dialog whose button is handled by
 * CoinUpgradeDialogListener. Every other outcome shows the server-error toast.
 */
package com.u17.comic.activity;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.PayCoinUpgradeVipResult;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 金币升级VIP结果
 */
final class CoinUpgradeVipListener implements Visitor.VisitorListener {

	final RechargeOrVipActivity activity;

	CoinUpgradeVipListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public void onProgress(Object vistitabel, long current, long total) {
		// ignore
	}

	@Override
	public void onError(Object vistitabel, int errorCode, String message) {
		// The message from the visitor is shown as-is, and then the progress dialog is closed.
		activity.displayToast(message);
		activity.dismissProgressDialog();
	}

	@Override
	public void onCompelete(Object vistitabel, Object result) {

		if (result == null) {
			activity.displayToast(activity.getString(R.string.server_error));
			return;
		}

		PayCoinUpgradeVipResult resultBean = null;
		try {
			// A parse failure is only logged. resultBean stays null and falls through to the
			// server-error toast below.
			resultBean = JsonUtils.parsePayCoinUpgradeVip((JSONArray) result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (resultBean != null) {
			// The code is compared as the string "1". Any other string, such as "0" or "-1", takes
			// the error branch.
			if (resultBean.getCode().equals("1")) {
				// The left coin count from the result fills the success message format. The
				// dialog's button is wired back to this listener so it can reach the activity.
				AppUtil.remindVipUpgradeSus(activity, activity.getString(R.string.payinfo_vip_dilog_title_upgrade_sucess),
						String.format(activity.getString(R.string.payinfo_vip_dilog_message_upgrade_sucess), resultBean.getLeftCoin()), new CoinUpgradeDialogListener(this));
			} else {
				activity.displayToast(activity.getString(R.string.server_error));
				return;
			}
		} else {
			activity.displayToast(activity.getString(R.string.server_error));
			return;
		}
	}
}
