/*
 * Static helpers for null-tolerant emptiness checks, unboxing with a default, a seven-day age
 * test, and formatting millisecond or Date values in fixed patterns with the China locale and the
 * default time zone.
 */
package com.u17.core.util;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * 数据类型工具类：判空、取值、时间格式化
 */
public final class DataTypeUtils {

	/** 七天的秒数 */
	private static final long SEVEN_DAY_SECONDS = 7L * 24 * 60 * 60;

	private DataTypeUtils() {
	}

	public static boolean isEmpty(String str) {
		// Whitespace counts as content; only null and zero length are empty.
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(JSONArray jsonArray) {
		return jsonArray == null || jsonArray.length() == 0;
	}

	/**
	 * 对象判空：null 为空；字符串、集合、Map、JSONArray、数组按其内容判断
	 */
	public static boolean isEmpty(Object obj) {
		// Handles values whose static type is Object by checking the runtime type in order;
		// callers with a typed argument reach the overloads above.
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		// Any other non-null object, numbers and zero included, is not empty.
		return false;
	}

	/**
	 * Integer 取值，为 null 时返回默认值
	 */
	public static int getIntegerValue(Integer value, int defaultValue) {
		return value == null ? defaultValue : value.intValue();
	}

	/** 毫秒时间格式化为 yyyy-MM-dd */
	public static String getTimeYMD(long timeMillis) {
		return format("yyyy-MM-dd", new Date(timeMillis));
	}

	/** 毫秒时间格式化为 MM-dd */
	public static String getTimeMMDD(long timeMillis) {
		return format("MM-dd", new Date(timeMillis));
	}

	/** 毫秒时间格式化为 HH:mm */
	public static String getTimeHHMM(long timeMillis) {
		return format("HH:mm", new Date(timeMillis));
	}

	/**
	 * 从给定时间（秒）起是否已满七天
	 */
	public static boolean isSevenDay(long timeSeconds) {
		// Works in whole seconds: a timestamp exactly 604800 seconds old already counts as seven
		// days.
		return System.currentTimeMillis() / 1000 - timeSeconds >= SEVEN_DAY_SECONDS;
	}

	/** 日期格式化为 yyyy-MM-dd HH:mm:ss，null 返回 null */
	public static String date2String(Date date) {
		if (date == null) {
			return null;
		}
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	private static String format(String pattern, Date date) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
