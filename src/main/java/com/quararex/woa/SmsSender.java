package com.quararex.woa;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import com.quararex.youni.dualsim.DualSimAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SmsSender
{
	boolean			waitingForSent;
	int				status;
	Context			context;
	private TimerTask	timeoutTask;
	private PendingIntent sentIntent;
	private PendingIntent sentIntent2;
	
	public SmsSender(Context context)
	{
		this.waitingForSent = true;
		this.status = -1;
		this.timeoutTask = new SmsTimeoutTask(this);
		this.context = context;
		this.sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), 0);
		context.registerReceiver(new SmsSentReceiver(this), new IntentFilter("SENT_SMS_ACTION"));
	}

	public int getStatus()
	{
		return status;
	}

	public void sendSms(String phone, String data)
	{
		try
		{
			TaggedLogger.debug("SmsSender", "phone:" + phone + " ;data:" + data);
			
			// 双卡手机时使用所选的卡发送
    		int mSelectedSimId = -1;
    		try
    		{
    			mSelectedSimId = Integer.parseInt(VarControlTools.getValue(context, "key_selected_card", true));			
    		}
    		catch (Exception e)
    		{		
    		}
    		
    		DualSimAgent simAgent = null;
    		if(0 <= mSelectedSimId && 1 >= mSelectedSimId)
    		{
    			simAgent = new DualSimAgent(context.getApplicationContext());
    		}
    		
			if(null != simAgent && simAgent.isDualSimSupported())
			{
				simAgent.sendTextMessage(phone,null,data,null,null,mSelectedSimId);
			}
			else
			{
				SmsManager.getDefault().sendTextMessage(phone, null, data, this.sentIntent, this.sentIntent2);
			}
			(new Timer()).schedule(timeoutTask, 5000L);
		}
		catch (Exception e)
		{
			throw e;
		}
		
		
	}
}
