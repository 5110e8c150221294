/*
 * Wraps each passport-server endpoint in one static method that builds a URL-encoded form, posts
 * it through request and maps the JSON reply into a LoginResult. The host is always
 * defaultHosts[primaryIndex], so changing primaryIndex redirects every call. Successful calls copy
 * sessionId into a different LoginResult field per endpoint, and most store sndaId through
 * VarControlTools. sendSms also stores the uplink polling settings and waits for the SMS to go
 * out.
 */
package com.quararex.woa;

import android.content.Context;
import android.provider.Settings;

import java.net.URLEncoder;

import org.json.JSONObject;

// 登录相关的服务端接口 (SdkConfig.defaultHosts[primaryIndex] + SdkConfig.basePath)
// 应答均为 JSON: {"resultCode":int, "resultMsg":str, ...}
public class LoginRequester {

	private static final String TAG = "LoginRequester";

	// 一次 POST; 网络失败时 code 为网络错误码, 应答无法解析时为 HttpClient2.getNetworkErrorCode
	static LoginResult request(Context context, String resource, String args) {
		String host = SdkConfig.defaultHosts[SdkConfig.primaryIndex];
		ApiResult response = HttpClient2.post(context, host, SdkConfig.basePath + resource, args,
				EncodingConstants.defaultCharset);
		// A transport failure keeps HttpClient2's negative code and leaves json null. Every
		// failure code here is negative, so code 0 always comes with a parsed json, and the
		// methods below rely on that before reading result.json.
		if (!response.isSuccess()) {
			LoginResult result = new LoginResult(response.getCode());
			result.message = null;
			return result;
		}
		try {
			JSONObject json = new JSONObject(response.getResponse());
			// getInt throws when resultCode is absent or not numeric, and that case falls into the
			// catch below. The optional fields default to null.
			LoginResult result = new LoginResult(json.getInt("resultCode"));
			result.message = json.optString("resultMsg", null);
			result.data = json.optString("data", null);
			result.guid = json.optString("guid", null);
			result.json = json;
			return result;
		} catch (Exception e) {
			TaggedLogger.error(TAG, resource + " 应答无法解析: " + response.getResponse(), e);
			return new LoginResult(HttpClient2.getNetworkErrorCode(context));
		}
	}

	/**
	 * Form-encodes a value in the shared charset. null becomes an empty string, and an encoding
	 * failure also yields an empty string rather than an exception.
	 */
	static String enc(String value) {
		try {
			return URLEncoder.encode(StringChecks.orEmpty(value), EncodingConstants.defaultCharset);
		} catch (Exception e) {
			return "";
		}
	}

	// 用保存的通行证账号登录 (密码为 RSA 加密后的串); 成功时 message 为 sessionId
	public static LoginResult login(Context context, String user, String encryptedPwd) {
		LoginResult result = request(context, "/login/pwdLogin.shtm", "pubKeyVersion=" + enc(RsaUtil.getVersion())
				+ "&inputUserId=" + enc(user) + "&password=" + enc(encryptedPwd) + "&extParamIn=");
		// On success sessionId goes into message, not data or guid, and the server's sndaId is
		// stored locally.
		if (result.code == 0) {
			result.message = result.json.optString("sessionId", null);
			VarControlTools.saveUserId(context, result.json.optString("sndaId", null));
		}
		return result;
	}

	// 没有账号时用自动登录令牌登录, ticket 原样带给服务端; 成功时 guid 为 sessionId
	public static LoginResult login(Context context, String user, String encryptedPwd, String ticket) {
		// A non-null user, even an empty one, takes the password path, and the ticket is then
		// ignored. Only a null user uses the stored auto-login token.
		if (user != null) {
			return login(context, user, encryptedPwd);
		}
		LoginResult result = request(context, "/autologin/login.shtm", "autoLoginToken="
				+ enc(VarControlTools.getAutoLoginToken(context)) + "&ticket=" + enc(ticket) + "&extParamIn=");
		if (result.code == 0) {
			// Here sessionId is mirrored into both guid and message.
			result.guid = result.json.optString("sessionId", null);
			result.message = result.guid;
			VarControlTools.saveUserId(context, result.json.optString("sndaId", null));
		} else if (result.code == -10801025) {
			VarControlTools.clearAutoLoginToken(context);
		}
		return result;
	}

	// 用本机号码账号 (上次上行短信登录得到的标识和令牌) 登录; 成功时 data 为 sessionId
	public static LoginResult loginWithAccount(Context context, String uuid, String token, String deviceToken) {
		LoginResult result = request(context, "/mobile/accountLogin.shtm", "uuid=" + enc(uuid) + "&token="
				+ enc(token) + "&deviceToken=" + enc(deviceToken) + "&extParamIn=");
		// On success sessionId goes into data.
		if (result.code == 0) {
			result.data = result.json.optString("sessionId", null);
			VarControlTools.saveUserId(context, result.json.optString("sndaId", null));
		}
		return result;
	}

	// 手机号码 + 短信验证码登录
	public static LoginResult requestLogin(Context context, String checkCode, String phone, String extParam,
			boolean skipCache) {
		// Unlike most calls, extParam is encoded and sent here. There is no success mapping, so
		// message, data and guid come straight from the top-level reply fields.
		return request(context, "/mobile/codeLogin.shtm", "phone=" + enc(phone) + "&checkCode=" + enc(checkCode)
				+ "&extParamIn=" + enc(extParam));
	}

	// 查询上行短信是否已被服务端收到: -10256304 表示尚未收到
	public static LoginResult queryLoginStatus(Context context, String uuid, String phone, String extParam,
			boolean quick) {
		// Returns the raw result with no field mapping. The caller compares code against -10256304
		// to tell "not yet received" from other failures.
		return request(context, "/mobile/queryLoginStatus.shtm", "uuid=" + enc(uuid) + "&phone=" + enc(phone)
				+ "&extParamIn=" + enc(extParam));
	}

	// 配置中标明本机已登录时, 直接按设备取会话; 成功时 data 为 sessionId
	public static LoginResult requestConfigSession(Context context) {
		// ANDROID_ID may be null, in which case enc sends an empty deviceId.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		LoginResult result = request(context, "/session/configSession.shtm", "deviceId=" + enc(deviceId)
				+ "&imsi=" + enc(VarControlTools.getSimId(context)) + "&extParamIn=");
		if (result.code == 0) {
			result.data = result.json.optString("sessionId", null);
		}
		return result;
	}

	// 取会话: uplink 时 credential 为 "uuid|deviceToken" (上行短信登录), 否则为短信验证码, user 为手机号码
	// 成功时 data 和 message 都是 sessionId
	public static LoginResult requestSessionId(Context context, String credential, String user, boolean uplink) {
		// The credential is encoded as one value, so the "|" separator reaches the server intact.
		LoginResult result = request(context, "/session/getSessionId.shtm", "type=" + (uplink ? "uplink" : "code")
				+ "&credential=" + enc(credential) + "&user=" + enc(user) + "&extParamIn=");
		if (result.code == 0) {
			String sessionId = result.json.optString("sessionId", null);
			result.data = sessionId;
			result.message = sessionId;
			VarControlTools.saveUserId(context, result.json.optString("sndaId", null));
			if (uplink) {
				// The uuid is the text before the first "|": for example, "ab12|tok" gives "ab12",
				// and without a "|" the whole credential is used.
				String uuid = credential == null ? null : credential.split("\\|", 2)[0];
				String token = result.json.optString("token", null);
				// The mobile account is saved only when the server returns a non-empty token. The
				// pending uuid is cleared after any successful uplink call.
				if (StringChecks.isNotEmpty(token)) {
					VarControlTools.saveMobileAccount(context, uuid, token, result.json.optString("phone", null));
				}
				VarControlTools.clearUuid(context);
			}
		}
		return result;
	}

	// 用 sessionId 取账号信息; 成功时 message 为 sessionId
	public static LoginResult fetchAccountInfo(Context context, String sessionId) {
		LoginResult result = request(context, "/account/getAccountInfo.shtm", "sessionId=" + enc(sessionId)
				+ "&extParamIn=");
		if (result.code == 0) {
			// Falls back to the sessionId passed in when the reply omits one.
			result.message = result.json.optString("sessionId", sessionId);
			VarControlTools.saveUserId(context, result.json.optString("sndaId", null));
		}
		return result;
	}

	// 上行短信内容: 应用前缀 + 标识
	public static String buildSmsContent(Context context, String uuid, boolean withPrefix) {
		// For example, prefix "AB" and uuid "x1" give "ABx1". Without the prefix the uuid is sent
		// alone.
		return (withPrefix ? SdkConfig.appPrefix : "") + uuid;
	}

	// 取服务端的上行号码和查询节奏, 然后发出短信并等它发出;
	// 返回 0 (已发出), 100 (超时, 视为已发出) 或错误码
	public static int sendSms(Context context, String content) {
		// The uplink config is fetched first. Any non-zero code is returned unchanged, so callers
		// can see server and network codes as well as the SMS ones.
		LoginResult config = request(context, "/mobile/uplinkConfig.shtm", "imsi="
				+ enc(VarControlTools.getSimId(context)) + "&extParamIn=");
		if (config.code != 0) {
			return config.code;
		}
		String number = config.json.optString("smsNumber", null);
		// A missing SMS number fails with the same code as a send failure.
		if (StringChecks.isEmpty(number)) {
			return -10801006;
		}
		// The server's polling values are stored through VarControlTools. Fields absent from the
		// reply fall back to the RetryTiming defaults.
		VarControlTools.saveUplinkConfig(context, number,
				config.json.optLong("timeout", RetryTiming.DEFAULT_TIMEOUT),
				config.json.optLong("interval", RetryTiming.DEFAULT_INTERVAL),
				config.json.optLong("initialDelay", RetryTiming.DEFAULT_INITIAL_DELAY));
		SmsSender sender;
		try {
			sender = new SmsSender(context);
			sender.sendSms(number, content);
		} catch (RuntimeException e) {
			TaggedLogger.error(TAG, "发送短信失败", e);
			return -10801006;
		}
		// Polls every 50 ms for up to 10 s until the sender's waitingForSent is cleared, which
		// SmsSentReceiver does. An interrupt stops the wait early.
		long deadline = System.currentTimeMillis() + 10000L;
		while (sender.waitingForSent && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Still waiting after the deadline or an interrupt counts as a failure. Otherwise the
		// status recorded on the sender is returned: 0, 100 or an error code.
		if (sender.waitingForSent) {
			return -10801006;
		}
		return sender.getStatus();
	}
}
