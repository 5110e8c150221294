/*
 * Listens for connectivity broadcasts on behalf of MainActivity and starts a read record sync only
 * when the network becomes available. Each broadcast is logged with its connected state.
 */
package com.u17.comic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

/**
 * 主界面的网络连接监听：网络恢复时同步阅读记录
 */
final class ConnectivityReceiver extends BroadcastReceiver {

	final MainActivity activity;

	/** 上一次收到广播时是否联网，null表示还没有收到过 */
	private Boolean lastConnected = null;

	ConnectivityReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean connected = ContextUtil.isNetWorking(context);
		ULog.record(MainActivity.tag + " ConnectivityReceiver", "connected:" + connected);
		// Sync runs on the first connected broadcast or on a change from offline to online; for
		// example, broadcasts false, true, true sync once, at the second.
		if (connected && (lastConnected == null || !lastConnected.booleanValue())) {
			MainActivity.syncReadRecords(activity);
		}
		lastConnected = Boolean.valueOf(connected);
	}
}
