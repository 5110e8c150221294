/*
 * Reads and writes the SDK's saved login data in one private SharedPreferences file named by
 * SdkConfig.sharedPrefName: the account with its encrypted password, the local-number account with
 * its token, the auto-login token and its cleared flag, the uplink uuid with its pending flag, the
 * user id, the uplink number and the poll timings. Every accessor opens the file through
 * prefs(context), and every writer ends with commit(), so the data is written by the time the
 * method returns. Preference getters return null for a missing key, except the boolean ones, which
 * default to false, getSessionLoginFlag, which defaults to "0", and getValue when asked for
 * orEmpty.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

// SDK 保存在 SharedPreferences (SdkConfig.sharedPrefName) 中的账号, 标识和设置
public class VarControlTools {

	/**
	 * Opened again on each call rather than cached, so any Context of the app can be passed in;
	 * MODE_PRIVATE limits the file to this app.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SdkConfig.sharedPrefName, Context.MODE_PRIVATE);
	}

	// 通行证账号 (密码为 RSA 加密后的串)
	public static AccountInfo getAccount(Context context) {
		SharedPreferences sp = prefs(context);
		String user = sp.getString("account_user", null);
		String pwd = sp.getString("account_pwd", null);
		// Both parts must be stored; a half-saved account gives null, while a missing time falls
		// back to 0.
		if (user == null || pwd == null) {
			return null;
		}
		return AccountInfo.createType1(user, pwd, sp.getLong("account_time", 0L));
	}

	static void saveAccount(Context context, String user, String encryptedPwd) {
		// User, password and time go into one editor and one commit, so the timestamp belongs to
		// this user and password pair.
		prefs(context).edit().putString("account_user", user).putString("account_pwd", encryptedPwd)
				.putLong("account_time", System.currentTimeMillis()).commit();
	}

	// 本机号码账号: 上行短信登录成功后保存的标识和令牌
	public static AccountInfo getAccountInfo(Context context) {
		SharedPreferences sp = prefs(context);
		String uuid = sp.getString("mobile_uuid", null);
		String token = sp.getString("mobile_token", null);
		// Either value failing StringChecks.isEmpty makes the whole local-number account absent.
		if (StringChecks.isEmpty(uuid) || StringChecks.isEmpty(token)) {
			return null;
		}
		return AccountInfo.createType2(uuid, token, sp.getLong("mobile_time", 0L));
	}

	static void saveMobileAccount(Context context, String uuid, String token, String phone) {
		// The phone number is written in the same commit as the token, so getStoredPhone reads the
		// number of the last saved local-number account.
		prefs(context).edit().putString("mobile_uuid", uuid).putString("mobile_token", token)
				.putLong("mobile_time", System.currentTimeMillis()).putString("phone", phone).commit();
	}

	public static CachedAccount getCachedAccount() {
		// Reads the in-memory LoginSessionState.cachedAccount, not the preferences, so it needs no
		// Context and gives null until that field is set.
		String uuid = LoginSessionState.cachedAccount;
		return uuid == null ? null : new CachedAccount(uuid);
	}

	public static String getAutoLoginToken(Context context) {
		return prefs(context).getString("auto_login_token", null);
	}

	static void saveAutoLoginToken(Context context, String token) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// An empty token only deletes the key and leaves auto_login_cleared as it was; a real
		// token also resets that flag to false, so isAutoLoginCleared stops reporting the earlier
		// server-side clearing.
		if (StringChecks.isEmpty(token)) {
			editor.remove("auto_login_token");
		} else {
			editor.putString("auto_login_token", token).putBoolean("auto_login_cleared", false);
		}
		editor.commit();
	}

	public static boolean isAutoLoginEnabled(Context context) {
		return prefs(context).getBoolean("login_flag", false);
	}

	// 服务端判定自动登录令牌失效时清除
	static void clearAutoLoginToken(Context context) {
		// Sets auto_login_cleared to true in the same commit, which lets isAutoLoginCleared tell a
		// token cleared by the server from one that was never saved.
		prefs(context).edit().remove("auto_login_token").putBoolean("auto_login_cleared", true).commit();
	}

	public static boolean isAutoLoginCleared(Context context) {
		return prefs(context).getBoolean("auto_login_cleared", false);
	}

	public static void setLoginFlag(Context context, boolean flag) {
		prefs(context).edit().putBoolean("login_flag", flag).commit();
	}

	public static String getStoredPhone(Context context) {
		return prefs(context).getString("phone", null);
	}

	// 当前 SIM 卡标识 (IMSI), 没有 SIM 卡或无权读取时为 null
	public static String getSimId(Context context) {
		// getSubscriberId can throw SecurityException when the phone-state permission is missing;
		// that case is logged and treated like an absent SIM.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			TaggedLogger.warn("VarControlTools", "getSubscriberId: " + e);
			return null;
		}
	}

	// 配置中 "本机已登录" 标识, "1" 表示可直接取会话
	public static String getSessionLoginFlag(Context context) {
		return prefs(context).getString("session_login_flag", "0");
	}

	public static boolean isEarlyCallbackEnabled(Context context) {
		return prefs(context).getBoolean("early_callback", false);
	}

	// 上次上行短信用的标识; pending 表示上次查询超时, 下次要先查一次
	public static boolean hasPendingUuid(Context context) {
		return prefs(context).getBoolean("uuid_pending", false);
	}

	public static String getUuid(Context context) {
		return prefs(context).getString("uuid", null);
	}

	public static void clearUuid(Context context) {
		prefs(context).edit().remove("uuid").remove("uuid_pending").commit();
	}

	/**
	 * Saving a uuid this way marks it as settled and clears any pending state left by
	 * saveTimedOutState.
	 */
	public static void saveUuid(Context context, String uuid) {
		prefs(context).edit().putString("uuid", uuid).putBoolean("uuid_pending", false).commit();
	}

	public static String getCurrentState(Context context) {
		return getUuid(context);
	}

	public static void saveTimedOutState(Context context, String uuid) {
		// A uuid failing StringChecks.isNotEmpty writes nothing, so the earlier uuid and its flag
		// stay as they were.
		if (StringChecks.isNotEmpty(uuid)) {
			prefs(context).edit().putString("uuid", uuid).putBoolean("uuid_pending", true).commit();
		}
	}

	public static void saveValue(Context context, int slot, String value) {
		// Slot numbers become keys "value_" plus the number, e.g. slot 3 is stored under value_3;
		// getValue takes the full key, so it reads this back with "value_3".
		prefs(context).edit().putString("value_" + slot, value).commit();
	}

	public static String getValue(Context context, String name, boolean orEmpty) {
		String value = prefs(context).getString(name, null);
		return orEmpty ? StringChecks.orEmpty(value) : value;
	}

	public static String getSmsDbPath(Context context) {
		// SdkConfig.dbName is appended directly to the files directory path, with no separator
		// inserted here.
		return context.getFilesDir().getPath() + SdkConfig.dbName;
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("snda_id", null);
	}

	static void saveUserId(Context context, String userId) {
		prefs(context).edit().putString("snda_id", userId).commit();
	}

	// 服务端下发的上行短信号码和查询节奏
	static String getSmsNumber(Context context) {
		return prefs(context).getString("sms_number", null);
	}

	static void saveUplinkConfig(Context context, String number, long timeout, long interval, long initialDelay) {
		// The number and the three polling longs are written together in one commit; their units
		// are whatever the caller passes.
		prefs(context).edit().putString("sms_number", number).putLong("poll_timeout", timeout)
				.putLong("poll_interval", interval).putLong("poll_initial_delay", initialDelay).commit();
	}
}
