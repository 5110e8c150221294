/*
 * Stand-in for com.umeng.common.b.g, the string helper of the umeng SDK (obfuscated name).
 * Only what com.umeng.fb.a.d calls: c(String), the empty check.
 */
package com.umeng.common.b;

public class g {

	/** 字符串是否为空 */
	public static boolean c(String str) {
		return str == null || str.length() == 0;
	}
}
