/*
 * Stand-in for com.umeng.fb.b (renamed b_2 here, like a_2), one umeng feedback conversation as
 * com.umeng.fb.a.d reads it: the JSONArray of its messages stored in the SharedPreferences
 * "feedback" under the conversation's id (c), its state (b) and its messages (f).
 */
package com.umeng.fb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class b_2 {

	/** 会话状态 */
	public enum a {
		Normal, PureSending, PureFail, Other
	}

	public a b;

	public String c;

	public List<a_2> f = new ArrayList<a_2>();

	public b_2(JSONArray json) throws JSONException {
		if (json.length() == 0) {
			throw new JSONException("empty feedback");
		}
		int sending = 0;
		int fail = 0;
		for (int i = 0; i < json.length(); i++) {
			a_2 atom = new a_2(json.getJSONObject(i));
			f.add(atom);
			if (atom.g_2 == a_2.a.Sending || atom.g_2 == a_2.a.Resending) {
				sending++;
			} else if (atom.g_2 == a_2.a.Fail) {
				fail++;
			}
		}
		c = json.getJSONObject(0).getString("feedback_id");
		if (sending == f.size()) {
			b = a.PureSending;
		} else if (fail == f.size()) {
			b = a.PureFail;
		} else if (sending == 0 && fail == 0) {
			b = a.Normal;
		} else {
			b = a.Other;
		}
	}
}
