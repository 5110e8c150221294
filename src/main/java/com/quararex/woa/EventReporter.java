/*
 * Writes each event to logcat as one line, "category.event key=value ...". Important events log at
 * warn level and the rest at debug. The constants are category, event and key names for it.
 */
package com.quararex.woa;

// 记录对外回调等事件 (写入 SDK 日志)
public class EventReporter {

	public static final String category = "expLogin";
	public static final String expLoginCallbackEvent = "callBack";
	public static final String statusKey = "code";

	public static final String TYPE = "mobileLogin";
	public static final String ACTION = "callBack";
	public static final String KEY_CODE = "code";

	public static final String loginCategory = "pwdLogin";
	public static final String pwdLoginEvent = "callBack";
	public static final String codeKey = "code";

	public static void report(String category, String event, boolean important, String[] keys, Object[] values) {
		StringBuilder sb = new StringBuilder();
		sb.append(category).append('.').append(event);
		// The keys drive the loop, and a missing or shorter values array logs null for the
		// unmatched keys. For example, keys {code,msg} with values {0} give "code=0 msg=null".
		for (int i = 0; keys != null && i < keys.length; i++) {
			sb.append(' ').append(keys[i]).append('=');
			sb.append(values != null && i < values.length ? values[i] : null);
		}
		if (important) {
			TaggedLogger.warn("EventReporter", sb.toString());
		} else {
			TaggedLogger.debug("EventReporter", sb.toString());
		}
	}
}
