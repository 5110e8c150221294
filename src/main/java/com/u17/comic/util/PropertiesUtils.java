/*
 * Reads and updates key/value properties files on disk through java.util.Properties. readValue
 * loads a file and returns one key's value, readProperties loads a file and walks its keys, and
 * writeProperties loads the file, sets one property and writes the whole set back to the same
 * path. Each call opens the file afresh, and no state is kept between calls.
 */
package com.u17.comic.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesUtils {

	/*
	 * 获得属性文件里某一个对应key的值
	 */
	public static String readValue(String filePath, String key) {
		Properties props = new Properties();
		// Stays null when the key is absent or when opening or parsing the file fails, since those
		// exceptions are printed and swallowed.
		String value = null;
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(
					filePath));
			props.load(in);
			value = props.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/*
	 * 读出所有key,value
	 */
	public static void readProperties(String filePath) {
		Properties props = new Properties();
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(
					filePath));
			props.load(in);
			// Walks every key, including keys inherited from defaults, though this Properties has
			// none.
			Enumeration<?> en = props.propertyNames();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				props.getProperty(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 修改propertyName的值
	 * 
	 * 
	 * 
	 * @param filePath
	 * 
	 *            文件路径
	 * 
	 * @param propertyName
	 * 
	 *            属性名称
	 * 
	 * @param propertyValue
	 * 
	 *            属性值
	 */

	public static void writeProperties(String filePath, String propertyName,
			String propertyValue) {
		Properties props = new Properties();
		try {
			// The file is loaded before the output stream is opened because FileOutputStream
			// truncates the file; loading afterwards would read an empty file and drop every
			// existing property.
			InputStream fis = new FileInputStream(filePath);
			props.load(fis);
			OutputStream fos = new FileOutputStream(filePath);
			props.setProperty(propertyName, propertyValue);
			// store writes the comment as a header line, then every property, so the file is
			// rewritten in full; entry order is not preserved.
			props.store(fos, "Update '" + propertyName + "' value");

		} catch (IOException e) {
			// Unlike the read methods, I/O failures here reach the caller, wrapped in an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

}
