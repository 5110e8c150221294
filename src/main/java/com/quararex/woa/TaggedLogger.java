/*
 * Thin wrappers over android.util.Log, and the one-letter methods delegate to the named ones.
 * String.valueOf turns a null message into "null".
 */
package com.quararex.woa;

import android.util.Log;

// SDK 内部日志, 带标签输出到 logcat
public class TaggedLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		error(tag, msg, t);
	}
}
