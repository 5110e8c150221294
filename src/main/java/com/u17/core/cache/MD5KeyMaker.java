/*
 * Maps a raw key to its MD5 string through MD5Util, passing null through unchanged.
 */
package com.u17.core.cache;

import com.u17.comic.util.MD5Util;

/**
 * 以 MD5 值作为缓存 key
 */
public class MD5KeyMaker implements KeyMaker {

	@Override
	public String makeKey(String key) {
		if (key == null) {
			return null;
		}
		return MD5Util.encryptMD5(key);
	}
}
