/*
 * Reads the uplink polling timeout, interval and initial delay from the SDK preferences. When a
 * key is unset it uses the defaults 60000, 3000 and 5000.
 */
package com.quararex.woa;

import android.content.Context;

// 上行短信登录的查询节奏: 服务端在上行配置中下发 (见 LoginRequester.sendSms), 未下发时用默认值
public class RetryTiming {

	static final long DEFAULT_TIMEOUT = 60000L;
	static final long DEFAULT_INTERVAL = 3000L;
	static final long DEFAULT_INITIAL_DELAY = 5000L;

	public static long getTimeout(Context context) {
		return VarControlTools.prefs(context).getLong("poll_timeout", DEFAULT_TIMEOUT);
	}

	public static long getInterval(Context context) {
		return VarControlTools.prefs(context).getLong("poll_interval", DEFAULT_INTERVAL);
	}

	public static long getInitialDelay(Context context) {
		return VarControlTools.prefs(context).getLong("poll_initial_delay", DEFAULT_INITIAL_DELAY);
	}
}
