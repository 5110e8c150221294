/*
 * Reads connectivity and airplane-mode state. An empty type string is the offline signal that
 * HttpClient2 and PwdLoginWorker check before any request.
 */
package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkHelper {

	// 当前联网类型 (WIFI / MOBILE ...), 没联网时为空串
	public static String getNetworkType(Context context) {
		// A null manager, no active network, a network not connected, or any exception all map to
		// an empty string, never null.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "";
			}
			String name = info.getTypeName();
			// 已连接但系统没给类型名时按未知类型算 (仍是联网)
			return StringChecks.isEmpty(name) ? "UNKNOWN" : name;
		} catch (Exception e) {
			TaggedLogger.error("NetworkHelper", "getNetworkType", e);
			return "";
		}
	}

	// 是否开了飞行模式
	public static boolean isNetworkRestricted(Context context) {
		// A missing setting counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
}
