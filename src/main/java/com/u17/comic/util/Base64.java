package com.u17.comic.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码(标准字母表,带填充),用于提交给服务器的数据
 *
 */
public class Base64 {

	private static final char[] TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * 把字符串按UTF-8编码后做Base64编码
	 */
	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		byte[] data;
		try {
			data = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			data = str.getBytes();
		}
		// Four characters for every three bytes, rounded up: 5 bytes give 8 characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			// Missing trailing bytes count as 0. The '=' below marks them, so "Ma" encodes as
			// "TWE=".
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			sb.append(TABLE[b0 >> 2]);
			sb.append(TABLE[((b0 & 0x03) << 4) | (b1 >> 4)]);
			sb.append(i + 1 < data.length ? TABLE[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			sb.append(i + 2 < data.length ? TABLE[b2 & 0x3f] : '=');
		}
		return sb.toString();
	}
}
