/*
 * Ends a SmsSender's wait on the first broadcast it handles and then unregisters itself.
 */
package com.quararex.woa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到 SENT_SMS_ACTION (短信已发出, 或 SmsTimeoutTask 超时) 后结束 SmsSender 的等待
class SmsSentReceiver extends BroadcastReceiver {

	private final SmsSender sender;

	SmsSentReceiver(SmsSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Returns early once the wait is over, so repeat deliveries change nothing.
		if (!sender.waitingForSent) {
			return;
		}
		// 100: 超时, 视为已发出
		if (sender.status != 100) {
			sender.status = getResultCode() == Activity.RESULT_OK ? 0 : -10801006;
		}
		sender.waitingForSent = false;
		TaggedLogger.debug("SmsSentReceiver", "sms sent status " + sender.status);
		try {
			// Failures to unregister are only logged.
			sender.context.unregisterReceiver(this);
		} catch (Exception e) {
			TaggedLogger.warn("SmsSentReceiver", "unregister: " + e);
		}
	}
}
