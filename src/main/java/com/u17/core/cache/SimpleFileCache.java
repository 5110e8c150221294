/*
 * Keeps each entry as one file under a fixed folder, named by the raw key, or by the KeyMaker
 * result when one is set. Every read, write and delete is handed to the file I/O helper.
 */
package com.u17.core.cache;

import com.u17.core.file.NormalFileIO;

import java.io.File;

/**
 * 简单文件缓存：每个 key 对应目录下的一个文件，不做内存索引
 */
public class SimpleFileCache implements FileCache {

	private final String dirPath;
	private final NormalFileIO fileIO;
	private KeyMaker keyMaker = null;

	public SimpleFileCache(String dirPath, NormalFileIO fileIO) {
		this.dirPath = dirPath;
		this.fileIO = fileIO;
	}

	/**
	 * Changing the key maker after entries are written means the old files are no longer found
	 * under the same keys.
	 */
	public void setKeyMaker(KeyMaker keyMaker) {
		this.keyMaker = keyMaker;
	}

	private String makeKey(String key) {
		return keyMaker == null ? key : keyMaker.makeKey(key);
	}

	@Override
	public Object get(String key) {
		String realKey = makeKey(key);
		if (!fileIO.isExist(dirPath, realKey)) {
			return null;
		}
		return fileIO.read(dirPath, realKey);
	}

	@Override
	public void put(String key, Object data) {
		String realKey = makeKey(key);
		// put keeps the first stored value; only update overwrites. The data must be a byte array
		// or the cast throws.
		if (!fileIO.isExist(dirPath, realKey)) {
			fileIO.write(dirPath, realKey, (byte[]) data, false);
		}
	}

	@Override
	public void update(String key, Object data) {
		fileIO.write(dirPath, makeKey(key), (byte[]) data, false);
	}

	@Override
	public boolean isExist(String key) {
		return fileIO.isExist(dirPath, makeKey(key));
	}

	@Override
	public void remove(String key) {
		fileIO.delete(dirPath, makeKey(key));
	}

	@Override
	public void clear() {
		fileIO.deleteAll(dirPath);
	}

	@Override
	public void notifyDataChanged() {
		// 没有内存索引，文件即数据，无需同步
	}

	@Override
	public File getFile(String key) {
		return fileIO.getFile(dirPath, makeKey(key));
	}
}
