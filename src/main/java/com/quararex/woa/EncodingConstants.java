/*
 * Charset name shared by request bodies, URL encoding and response decoding.
 */
package com.quararex.woa;

public class EncodingConstants {

	public static final String defaultCharset = "UTF-8";
}
