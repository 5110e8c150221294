/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal text.
 */
package com.u17.comic.util;

import java.security.MessageDigest;

public class MD5Util {
	public static String encryptMD5(String data){
		StringBuffer hexValue=null;
		try{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] byteArray = data.getBytes("UTF-8");
			byte[] md5Bytes = md5.digest(byteArray);
			hexValue = new StringBuffer(md5Bytes.length*2);
			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255
				// instead of -1.
				int val = ((int) md5Bytes[i]) & 0xff;
				// Values below 16 give one hex digit, so a leading zero keeps two characters per
				// byte, e.g. 10 becomes "0a"; a 16-byte digest yields 32 characters.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Long.toHexString(val));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return hexValue.toString();
	}
}
