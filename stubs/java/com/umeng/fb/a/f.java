/*
 * Stand-in for com.umeng.fb.a.f, the umeng SDK's task that posts one feedback message to umeng's
 * server. That server can't be reached from this build, so the message is not sent: the task
 * marks it failed again (state "fail") in the SharedPreferences "feedback", so it stays in the
 * resend queue of com.umeng.fb.a.d.
 */
package com.umeng.fb.a;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f implements Runnable {

	private final JSONObject a;

	private final Context b;

	public f(JSONObject json, Context context) {
		a = json;
		b = context;
	}

	@Override
	public void run() {
		SharedPreferences preferences = b.getSharedPreferences("feedback", Context.MODE_PRIVATE);
		String key = a.optString("feedback_id");
		String local = preferences.getString(key, null);
		if (local == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(local);
			for (int i = 0; i < array.length(); i++) {
				JSONObject atom = array.getJSONObject(i);
				if (atom.optString("sequence_num").equals(a.optString("sequence_num"))) {
					atom.put("state", "fail");
				}
			}
			preferences.edit().putString(key, array.toString()).commit();
		} catch (JSONException e) {
			// 本地数据损坏, 不再重发
		}
	}
}
