/*
 * Handles the product info reply for a payment. The reply is parsed according to the pay type
 * given at construction. A good reply is then handed to the Alipay or Shengpay start method on the
 * activity. Failures show a not-available or server-error toast, or nothing, depending on the
 * branch.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.ProductInfoSnda;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;

final class PayProductListener implements Visitor.VisitorListener {

	final RechargeOrVipActivity activity;
	/**
	 * The pay type is matched exactly against "alipay" and "shengpay". Any other value only closes
	 * the progress dialog.
	 */
	final String payType;

	PayProductListener(RechargeOrVipActivity activity, String payType) {
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public final void onCompelete(Object vistitabel, Object result) {
		activity.dismissProgressDialog();
		JsonResult jsonResult = null;

		// Only the shengpay branch sets this flag, so the server-error toast at the end is reached
		// only from there.
		boolean error = false;
		if (payType.equals("alipay")) {
			try {
				jsonResult = JsonUtils.parseTestProductPayStr((JSONArray) result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Alipay needs code 1 to continue. Code -1 shows the not-available tip. Other codes,
			// or a parse failure that leaves jsonResult null, show nothing.
			if (jsonResult != null && jsonResult.getCode() == 1) {
				activity.startPayToAlipay(jsonResult);
			} else {
				if (jsonResult != null && jsonResult.getCode() == -1) {
					activity.displayToast(activity.getString(R.string.payinfo_notavail_tip));
				}
			}
		} else if (payType.equals("shengpay")) {
			ProductInfoSnda productInfo = null;
			try {
				productInfo = JsonUtils.parseProductInfoSnda((JSONArray) result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A Shengpay parse failure leaves productInfo null. That, or any code other than 1,
			// sets the error flag. For example, code 0 produces the server-error toast.
			if (productInfo != null && productInfo.getCode() == 1) {
				activity.startPayToSnda(productInfo);
			} else
				error = true;
		}

		// The toast uses the raw duration value 2000 instead of a Toast length constant.
		if (error)
			Toast.makeText(activity, activity.getString(R.string.server_error), 2000).show();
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
