/*
 * Plain file operations on a folder and file name, with optional whole-buffer encryption. read
 * loads the file fully and decrypts the array in place; write encrypts a copy before writing.
 * Failures are mostly swallowed: read returns null, write returns silently, and create reports
 * false.
 */
package com.u17.core.file;

import com.u17.core.encrypt.Encrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 普通文件读写，设置了 Encrypt 时写入前加密、读出后解密
 */
public class SimpleNormalFileIO implements NormalFileIO {

	private static final int BUFFER_SIZE = 1024 * 8;
	private Encrypt encrypt = null;

	@Override
	public void setEncrypt(Encrypt encrypt) {
		this.encrypt = encrypt;
	}

	@Override
	public boolean create(String folderPath, String fileName) {
		if (!createDir(folderPath)) {
			return false;
		}
		File file = new File(folderPath, fileName);
		try {
			// Returns true for a file that already exists as well as for one just created.
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public File getFile(String filePath, String fileName) {
		return new File(filePath, fileName);
	}

	@Override
	public File[] getFiles(String filePath) {
		File dir = new File(filePath);
		File[] files = dir.listFiles();
		// A missing or unreadable folder gives an empty array, so callers can loop without a null
		// check.
		return files == null ? new File[0] : files;
	}

	@Override
	public boolean createDir(String filePath) {
		File dir = new File(filePath);
		return dir.isDirectory() || dir.mkdirs();
	}

	@Override
	public void delete(String filePath, String fileName) {
		new File(filePath, fileName).delete();
	}

	@Override
	public void deleteAll(String folderPath) {
		// Deletes depth-first, children before parents, and removes the folder itself as well.
		deleteFile(new File(folderPath));
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	@Override
	public byte[] read(String filePath, String fileName) {
		File file = new File(filePath, fileName);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file length to avoid regrowth; the loop still reads until
			// the end of the stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			byte[] data = out.toByteArray();
			if (encrypt != null) {
				// The array is converted in place, so data is returned already decrypted.
				encrypt.convertEncryptToData(data);
			}
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	@Override
	public void write(String dirPath, String fileName, byte[] data, boolean append) {
		if (data == null || !createDir(dirPath)) {
			return;
		}
		byte[] out = data;
		boolean appendFile = append;
		if (encrypt != null) {
			// 加密的是文件开头的一块，追加时需要把旧数据解密后与新数据合并再整体加密
			if (append) {
				byte[] old = read(dirPath, fileName);
				if (old != null && old.length > 0) {
					// For example, an encrypted 100-byte file plus 20 new bytes: the old bytes
					// come back decrypted, 120 bytes are merged, encrypted together and written
					// over the file.
					out = new byte[old.length + data.length];
					System.arraycopy(old, 0, out, 0, old.length);
					System.arraycopy(data, 0, out, old.length, data.length);
				} else {
					out = data.clone();
				}
				appendFile = false;
			} else {
				// The copy keeps in-place encryption from changing the caller's array.
				out = data.clone();
			}
			encrypt.convertDataToEncrypt(out);
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(new File(dirPath, fileName), appendFile);
			os.write(out);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	@Override
	public boolean isExist(String filePath, String fileName) {
		return new File(filePath, fileName).exists();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
