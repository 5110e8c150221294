/*
 * Stand-in for com.quararex.youni.dualsim.DualSimAgent, the dual-SIM agent a phone maker's
 * system supplies (not available here). Only the members the SDK calls: it reports dual-SIM
 * support from the device's phone count and sends through the SmsManager of the chosen slot.
 */
package com.quararex.youni.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class DualSimAgent {

	private final Context context;

	public DualSimAgent(Context context) {
		this.context = context;
	}

	public boolean isDualSimSupported() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneCount() > 1;
	}

	public void sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simId) {
		SmsManager manager = SmsManager.getDefault();
		SubscriptionManager subscriptions = (SubscriptionManager) context
				.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		try {
			SubscriptionInfo info = subscriptions == null ? null
					: subscriptions.getActiveSubscriptionInfoForSimSlotIndex(simId);
			if (info != null) {
				manager = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
			}
		} catch (SecurityException e) {
			// 无权读取卡槽信息时用默认卡发送
		}
		manager.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
	}
}
