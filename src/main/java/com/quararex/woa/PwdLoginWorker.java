/*
 * Performs one blocking passport login step chosen by mode: password, security card, key or check
 * code. Each step posts to its own endpoint through LoginRequester.request, and the reply is
 * mapped into a PwdLoginResult after the input checks pass. On success it stores the user id and
 * auto-login token, and in password mode also the account with its encrypted password. On failure
 * it extracts the guid and challenge data that the next step's worker needs.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

// 通行证登录的一步: 账号密码登录, 或登录中要求的安全卡 / 密宝 / 验证码验证 (PtLoginTask 在后台线程调用 run)
public class PwdLoginWorker {

	public static final int PASSWORD = 0;
	public static final int ECARD = 1;
	public static final int EKEY = 2;
	public static final int VERIFY_CODE = 3;

	private final Context context;
	private final int mode;
	// 账号密码登录时为通行证账号, 其余为登录时服务端给出的 guid
	private final String account;
	/**
	 * Holds the plain password in PASSWORD mode, the key value in EKEY mode and the code in
	 * VERIFY_CODE mode. ECARD mode does not use it.
	 */
	private final String secret;
	private final String[] ecards;

	public PwdLoginWorker(Context context, int mode, String account, String secret, String[] ecards) {
		this.context = context;
		this.mode = mode;
		this.account = account;
		this.secret = secret;
		this.ecards = ecards;
	}

	public PwdLoginResult run() {
		if (StringChecks.isEmpty(NetworkHelper.getNetworkType(context))) {
			return new PwdLoginResult(NetworkHelper.isNetworkRestricted(context) ? -10801309 : -10801303);
		}
		// A blank account fails before any request: -10801104 in password mode, -10801023 in the
		// others.
		if (StringChecks.isBlank(account)) {
			return new PwdLoginResult(mode == PASSWORD ? -10801104 : -10801023);
		}
		// The account is encoded once here and reused as inputUserId or guid in every form.
		String guid = LoginRequester.enc(account);
		LoginResult response;
		String encryptedPwd = null;
		// Any mode other than 0 to 2, including VERIFY_CODE, goes to the check-code endpoint.
		switch (mode) {
		case PASSWORD:
			if (StringChecks.isEmpty(secret)) {
				return new PwdLoginResult(-10801023);
			}
			try {
				// An encryption failure returns -10801002 without contacting the server, so the
				// plain password is never sent.
				encryptedPwd = RsaUtil.encrypt(secret);
			} catch (Exception e) {
				TaggedLogger.error("PwdLoginWorker", "加密密码出错", e);
				return new PwdLoginResult(-10801002);
			}
			response = LoginRequester.request(context, "/login/pwdLogin.shtm", "pubKeyVersion="
					+ LoginRequester.enc(RsaUtil.getVersion()) + "&inputUserId=" + guid + "&password="
					+ LoginRequester.enc(encryptedPwd) + "&extParamIn=");
			break;
		case ECARD:
			response = LoginRequester.request(context, "/login/ecardLogin.shtm", "guid=" + guid + "&ecard="
					+ LoginRequester.enc(StringChecks.join(ecards)) + "&extParamIn=");
			break;
		case EKEY:
			response = LoginRequester.request(context, "/login/ekeyLogin.shtm", "guid=" + guid + "&ekey="
					+ LoginRequester.enc(secret) + "&extParamIn=");
			break;
		default:
			response = LoginRequester.request(context, "/login/checkCodeLogin.shtm", "guid=" + guid
					+ "&checkCode=" + LoginRequester.enc(secret) + "&extParamIn=");
			break;
		}

		PwdLoginResult result = new PwdLoginResult(response.code);
		result.message = StringChecks.isEmpty(response.message) ? null : response.message;
		result.account = account;
		JSONObject json = response.json;
		// No parsed reply means a network or parse failure, so only the code, message and input
		// account are returned.
		if (json == null) {
			return result;
		}
		if (response.code == 0) {
			result.sessionId = json.optString("sessionId", null);
			result.userId = json.optString("sndaId", null);
			// The server's inputUserId replaces the account when present.
			result.account = json.optString("inputUserId", account);
			VarControlTools.saveUserId(context, result.userId);
			VarControlTools.saveAutoLoginToken(context, json.optString("autoLoginToken", null));
			if (mode == PASSWORD) {
				// The encrypted password, not the plain one, is what gets stored.
				VarControlTools.saveAccount(context, account, encryptedPwd);
			}
		} else {
			// 需要二次验证时, 后续请求凭服务端给的 guid
			result.account = json.optString("guid", account);
			// Card positions are copied as strings. An absent array leaves cardInfo null.
			JSONArray positions = json.optJSONArray("ecardPositions");
			if (positions != null) {
				result.cardInfo = new String[positions.length()];
				for (int i = 0; i < positions.length(); i++) {
					result.cardInfo[i] = positions.optString(i);
				}
			}
			// Missing challenge fields stay null, so the caller can tell which check the server
			// asked for.
			result.keyA = json.optString("keyA", null);
			result.keyB = json.optString("keyB", null);
			result.verifyCode = json.optString("checkCodeUrl", null);
		}
		return result;
	}
}
