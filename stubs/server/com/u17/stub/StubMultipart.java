/*
 * Part of the stand-in for the u17 server (see U17StubServer): the real server can't be had.
 * Reads the fields of a posted body: multipart/form-data (httpmime's MultipartEntity, as
 * BaseNetVisitor posts) or application/x-www-form-urlencoded.
 */
package com.u17.stub;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

final class StubMultipart {

	private StubMultipart() {
	}

	/**
	 * 把请求体中的字段放入params，文件部分放入files(同时在params中记下文件名)
	 */
	static void parseBody(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
		if (body == null || body.length == 0) {
			return;
		}
		String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (type.startsWith("multipart/")) {
			String boundary = param(contentType, "boundary");
			if (boundary != null) {
				parseMultipart(body, boundary, params, files);
			}
		} else {
			U17StubServer.parseQuery(new String(body, StandardCharsets.UTF_8).trim(), params);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // 结束分隔符
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// 去掉分隔符前的CRLF
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end, params, files);
			pos = next;
		}
	}

	private static void readPart(byte[] body, int start, int end, Map<String, String> params, Map<String, byte[]> files) {
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int split = indexOf(body, headerEnd, start);
		int contentStart;
		if (split < 0 || split > end) {
			split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (split < 0 || split > end) {
				return;
			}
			contentStart = split + 2;
		} else {
			contentStart = split + 4;
		}
		String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
		String name = null;
		String fileName = null;
		String charset = "UTF-8";
		for (String line : headers.split("\r?\n")) {
			String lower = line.toLowerCase(Locale.ROOT);
			if (lower.startsWith("content-disposition:")) {
				name = param(line, "name");
				fileName = param(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				String cs = param(line, "charset");
				if (cs != null) {
					charset = cs;
				}
			}
		}
		if (name == null) {
			return;
		}
		int length = Math.max(0, end - contentStart);
		byte[] content = new byte[length];
		System.arraycopy(body, contentStart, content, 0, length);
		if (fileName != null) {
			files.put(name, content);
			params.put(name, fileName);
		} else {
			try {
				params.put(name, new String(content, charset));
			} catch (java.io.UnsupportedEncodingException e) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	/** 取 header 中 key=value 或 key="value" 的值 */
	private static String param(String header, String key) {
		for (String part : header.split(";")) {
			String p = part.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int pos) {
		if (pos < b.length && b[pos] == '\r') {
			pos++;
		}
		if (pos < b.length && b[pos] == '\n') {
			pos++;
		}
		return pos;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
