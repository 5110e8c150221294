/*
 * Builds the JSON header for collected records from the SDK app prefix, package name, device
 * model, OS release and current network type. A JSON failure returns null instead of a partial
 * header.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

// 数据采集报文头: 应用, 机型, 系统版本, 联网类型
public class DefaultHeaderBuilder implements HeaderBuilder {

	@Override
	public JSONObject buildHeader(Context context) {
		JSONObject header = new JSONObject();
		try {
			header.put("appPrefix", SdkConfig.appPrefix);
			header.put("package", context.getPackageName());
			header.put("device", Build.MODEL);
			header.put("osVersion", Build.VERSION.RELEASE);
			header.put("network", NetworkHelper.getNetworkType(context));
		} catch (JSONException e) {
			return null;
		}
		return header;
	}
}
