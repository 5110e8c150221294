/*
 * Handles the reply to a mobile pay request. On a positive code, it moves the pay view switcher to
 * its next view, renders the returned message as HTML in the web view, and relabels the pay
 * button. Otherwise it shows the message or a data error toast.
 */
package com.u17.comic.activity;

import android.webkit.WebView;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.MobilePay;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class MobilePayResultListener implements Visitor.VisitorListener {

	final RechargeOrVipActivity activity;

	MobilePayResultListener(RechargeOrVipActivity act) {
		this.activity = act;
	}

	@Override
	public final void onCompelete(Object vistitabel, Object result) {
		// The progress dialog is closed first, so it goes away on every outcome of the reply.
		activity.dismissProgressDialog();
		MobilePay pay = JsonUtils.parserMobilePay((JSONArray) result);
		if (pay != null) {
			if (pay.getCode() > 0) {
				// Moves to the next view; RechargeTopBarListener and
				// RechargePreviousDialogListener call showPrevious to go back.
				activity.payViewSwitcher.showNext();
				WebView webview = (WebView) activity.findViewById(R.id.wv);
				// The server message is loaded as HTML in UTF-8 with no base URL and no history
				// URL.
				webview.loadDataWithBaseURL(null, pay.getMessage(), "text/html", "utf-8", null);
				// The button text changes to the start-mobile-pay label while the web view is
				// showing.
				activity.alipayButton.setText(activity.getString(R.string.payinfo_bt_startmoblilepay));
			} else {
				activity.displayToast(pay.getMessage());
			}
		} else {
			// A null parse result means the reply could not be read, so a fixed data error toast
			// is shown.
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
