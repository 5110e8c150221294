/*
 * Separate checks used before SMS uplink login. They test whether the SIM is ready and the
 * operator has country code 460. They also test whether SMS can be sent, either directly on a
 * device model not listed as intercepting, or through a selected card on a dual-SIM device.
 */
package com.quararex.woa;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quararex.youni.dualsim.DualSimAgent;

import java.util.List;

// SIM 卡和上行短信的条件检查
public class NetworkState {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isSimValid(Context context) {
		TelephonyManager tm = telephony(context);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	// 网络运营商是否国内的 (MCC 460)
	public static boolean isDomesticOperator(Context context) {
		TelephonyManager tm = telephony(context);
		String operator = tm == null ? null : tm.getNetworkOperator();
		// An empty network operator falls back to the SIM operator. For example, "46000" passes
		// and "310260" fails, and a missing operator on both gives false.
		if (StringChecks.isEmpty(operator) && tm != null) {
			operator = tm.getSimOperator();
		}
		return operator != null && operator.startsWith("460");
	}

	// 有发短信权限, 且本机不在已知拦截上行短信的机型列表中
	public static boolean canSendSms(Context context) {
		if (!hasSmsPermission(context)) {
			return false;
		}
		// A device is blocked only when a stored entry matches both its model, ignoring case, and
		// its exact OS release.
		List devices = SmsInterceptDeviceDb.loadDevices(context);
		for (Object item : devices) {
			SmsInterceptDevice device = (SmsInterceptDevice) item;
			if (Build.MODEL.equalsIgnoreCase(device.getDevice())
					&& Build.VERSION.RELEASE.equals(device.getOsVersion())) {
				return false;
			}
		}
		return true;
	}

	// 双卡手机选定了发短信的卡时, 也可经双卡接口上行
	public static boolean canSendSmsFallback(Context context) {
		if (!hasSmsPermission(context)) {
			return false;
		}
		try {
			// The stored selection must parse to 0 or 1, and the device must support dual SIM. A
			// missing or non-numeric value makes parseInt throw, which returns false.
			int simId = Integer.parseInt(VarControlTools.getValue(context, "key_selected_card", true));
			return simId >= 0 && simId <= 1
					&& new DualSimAgent(context.getApplicationContext()).isDualSimSupported();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean hasSmsPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
	}
}
