/*
 * Stand-in for com.tencent.tauth.Tencent (QQ open SDK sign-in). QQ sign-in is a service that
 * can't be had here, so nothing signs in for real: login hands the listener (on the main thread)
 * an answer shaped as the SDK's, {"ret":0,"openid","access_token","expires_in"}, with an openid
 * fixed for this app id and device and a fresh access_token, and requestAsync answers
 * "user/get_simple_userinfo" with {"ret":0,"nickname"} for the signed-in openid. The app then
 * logs in to the u17 server with these values. Only the members the app calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** QQ 授权有效期 (秒) */
	private static final long EXPIRES_IN = 7776000L;

	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

	private final String appId;

	private String openId;

	private String accessToken;

	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			instances.put(appId, tencent);
		}
		return tencent;
	}

	public synchronized boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject answer;
		try {
			synchronized (this) {
				openId = openIdOf(activity);
				accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;
				answer = new JSONObject();
				answer.put("ret", 0);
				answer.put("openid", openId);
				answer.put("access_token", accessToken);
				answer.put("expires_in", String.valueOf(EXPIRES_IN));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(answer);
			}
		});
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public synchronized void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// 没有打开任何授权界面
		return false;
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread("tencent " + graphPath) {
			@Override
			public void run() {
				if (!"user/get_simple_userinfo".equals(graphPath)) {
					listener.onUnknowException(new UnsupportedOperationException(graphPath), state);
					return;
				}
				try {
					JSONObject answer = new JSONObject();
					synchronized (Tencent.this) {
						if (!isSessionValid()) {
							answer.put("ret", 100016);
							answer.put("msg", "access token check failed");
						} else {
							answer.put("ret", 0);
							answer.put("msg", "");
							answer.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
						}
					}
					listener.onComplete(answer, state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		}.start();
	}

	/** 同一设备、同一 appId 的 openid 固定不变 */
	private String openIdOf(Context ctx) {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest((appId + "|" + androidId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
