/*
 * Wraps one private SharedPreferences file, chosen by name, for reading and writing string values.
 */
package com.u17.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装，按名字存取字符串
 */
public class MySharedPreferences {
	private final SharedPreferences preferences;

	public MySharedPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 取值，不存在时返回 null */
	public String getValue(String key) {
		return preferences.getString(key, null);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		preferences.edit().putString(key, value).commit();
	}
}
