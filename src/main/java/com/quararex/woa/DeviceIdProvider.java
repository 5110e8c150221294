/*
 * Makes a one-off identifier for uplink messages from the device's ANDROID_ID plus a random UUID.
 */
package com.quararex.woa;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdProvider {

	// 上行短信用的一次性标识: 设备号前缀 + 随机串
	public static String generateUuid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID gives an empty prefix. Otherwise the prefix is at most 8 trimmed
		// characters. The 32 hex characters of the UUID follow, so the result is 32 to 40
		// characters long.
		String prefix = StringChecks.isEmpty(androidId) ? "" : StringChecks.normalize(androidId);
		if (prefix.length() > 8) {
			prefix = prefix.substring(0, 8);
		}
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}
}
