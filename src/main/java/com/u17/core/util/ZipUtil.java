/*
 * Extracts a zip stream into a directory, reporting success as a boolean and logging I/O failures
 * instead of throwing them.
 */
package com.u17.core.util;

import com.u17.core.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压工具
 */
public final class ZipUtil {

	private static final String TAG = ZipUtil.class.getSimpleName();
	private static final int BUFFER_SIZE = 1024 * 8;

	private ZipUtil() {
	}

	/**
	 * 把 zip 流解压到目录
	 * @param inputStream zip 数据
	 * @param destDir 目标目录
	 * @return 是否解压成功
	 */
	public static boolean unZipFile(InputStream inputStream, String destDir) {
		if (inputStream == null || destDir == null) {
			return false;
		}
		try {
			unZip(inputStream, destDir);
			return true;
		} catch (IOException e) {
			ULog.e(TAG, "unzip error:" + e.getMessage());
			return false;
		}
	}

	private static void unZip(InputStream inputStream, String destDir) throws IOException {
		File root = new File(destDir);
		// Created up front so its canonical path can be taken; if creation fails, it shows up
		// later as a write error.
		root.mkdirs();
		// The trailing separator stops a sibling such as /data/outx from passing a prefix check
		// against /data/out.
		String rootPath = root.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(inputStream);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				// Entry names with .. segments that resolve outside destDir abort the extraction
				// with an IOException.
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent directories are created here because the archive may list them late or
				// not at all.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
				zis.closeEntry();
			}
		} finally {
			// Closing the ZipInputStream also closes the caller's input stream.
			zis.close();
		}
	}
}
