/*
 * Treats the device as online exactly when NetworkHelper returns a non-empty network type name.
 */
package com.quararex.woa;

import android.content.Context;

public class ConnectivityUtils {

	public static boolean isNetworkAvailable(Context context) {
		return StringChecks.isNotEmpty(NetworkHelper.getNetworkType(context));
	}
}
