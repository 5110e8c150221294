package com.quararex.woa;

/**
 * Null-tolerant string helpers: null counts as empty or blank and is turned into an empty string
 * instead of throwing.
 */
public class StringChecks {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		// Whitespace-only strings count as blank but not as empty.
		return s == null || s.trim().length() == 0;
	}

	public static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	// 去掉首尾空白, null 视为空串
	public static String normalize(String s) {
		return s == null ? "" : s.trim();
	}

	// 日志中只保留首尾各 4 个字符
	public static String mask(String s) {
		if (s == null) {
			return "";
		}
		// Strings of 8 characters or fewer are returned unmasked. For example, "abcdefghij"
		// becomes "abcd****ghij".
		if (s.length() <= 8) {
			return s;
		}
		return s.substring(0, 4) + "****" + s.substring(s.length() - 4);
	}

	public static String join(String[] items) {
		if (items == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Null elements are appended as the text "null".
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
