/*
 * Reads the system-wide default HTTP proxy and formats it as host:port.
 */
package com.u17.core.util;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * 网络相关工具
 */
public final class NetUtil {

	private NetUtil() {
	}

	/**
	 * 设备当前的 HTTP 代理（如 WAP 网关）
	 * @return "host:port"，没有代理时返回空串
	 */
	@SuppressWarnings("deprecation")
	public static String getNetProxyStr(Context context) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// A missing host or a port of 0 or less both mean no proxy, giving an empty string.
		if (TextUtils.isEmpty(host) || port <= 0) {
			return "";
		}
		return host + ":" + port;
	}
}
