package com.quararex.woa;

import java.io.UnsupportedEncodingException;

public class StringEncoder {

	// 把字符串转成 UTF-8 字节, 以 ISO-8859-1 字符串返回 (调用方再按 ISO-8859-1 取字节做 Base64)
	public static String encode(String s) throws UnsupportedEncodingException {
		return new String(s.getBytes("UTF-8"), "ISO-8859-1");
	}
}
