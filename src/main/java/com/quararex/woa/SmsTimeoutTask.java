package com.quararex.woa;

import android.content.Intent;

import java.util.TimerTask;

class SmsTimeoutTask extends TimerTask
{
	final SmsSender sender;

	SmsTimeoutTask(SmsSender smsSender)
	{
		sender = smsSender;
	}

	public void run()
	{
		if (sender.waitingForSent)
		{
			sender.status = 100;
			Intent intent = new Intent();
			intent.setAction("SENT_SMS_ACTION");
			sender.context.sendBroadcast(intent);

		}
	}
}
