/*
 * Stand-in for com.umeng.fb.a (renamed a_2 here: the class clashes with the package com.umeng.fb.a),
 * one message ("atom") of a umeng feedback conversation, as com.umeng.fb.a.d reads it:
 * g_2 its send state and h the JSON it is stored as.
 */
package com.umeng.fb;

import org.json.JSONObject;

public class a_2 {

	/** 发送状态 */
	public enum a {
		Sending, Fail, OK, Resending
	}

	public a g_2;

	public JSONObject h;

	public a_2(JSONObject json) {
		h = json;
		g_2 = state(json.optString("state"));
	}

	static a state(String name) {
		for (a s : a.values()) {
			if (s.name().equalsIgnoreCase(name)) {
				return s;
			}
		}
		return a.OK;
	}
}
