/*
 * Abstract base for file caches that keep an in-memory table of cached file names and their write
 * times, with protected helpers for subclasses to query and update that table. All table access
 * locks on the table itself. Trimming both drops table entries and deletes their files, so the
 * disk and the table shrink together.
 */
package com.u17.core.cache;

import com.u17.core.file.NormalFileIO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带内存索引表的文件缓存。
 * <p>
 * 目录下每个文件是一条缓存（文件名为 key 的 MD5 值），内存中保存 文件名→写入时间 的索引表，
 * 启动时由目录中的文件建立，{@link #notifyDataChanged()} 时与磁盘重新同步。
 * 索引表最多保存 maxMemCacheSize 条（小于等于 0 表示不限），超出时删除最早写入的缓存。
 * isDisableMemCache 为 true 时不使用内存索引，每次直接查看磁盘。
 */
public abstract class BaseMemTableFileCache implements FileCache {

	private final String dirPath;
	private final int maxMemCacheSize;
	private final NormalFileIO normalFileIO;
	private final boolean isDisableMemCache;
	private final KeyMaker keyMaker = new MD5KeyMaker();
	/** 文件名 → 写入时间 */
	private final Map<String, Long> memTable = new HashMap<String, Long>();

	public BaseMemTableFileCache(String dirName, int maxMemCacheSize, NormalFileIO normalFileIO,
			boolean isDisableMemCache) {
		this.dirPath = dirName;
		this.maxMemCacheSize = maxMemCacheSize;
		this.normalFileIO = normalFileIO;
		this.isDisableMemCache = isDisableMemCache;
		// The directory is created before the first table load, so the listing finds an existing
		// folder. The initial load may already delete the oldest files if the folder holds more
		// than the limit.
		normalFileIO.createDir(dirName);
		loadMemTable();
	}

	/** url 转成缓存文件名(MD5) */
	protected String getKey(String url) {
		return keyMaker.makeKey(url);
	}

	protected NormalFileIO getNormalFileIO() {
		return normalFileIO;
	}

	protected String getDirPath() {
		return dirPath;
	}

	protected boolean isExistMapValue(String key) {
		if (isDisableMemCache) {
			return normalFileIO.isExist(dirPath, key);
		}
		synchronized (memTable) {
			return memTable.containsKey(key);
		}
	}

	protected void putMapValue(String key, long time) {
		if (isDisableMemCache) {
			return;
		}
		synchronized (memTable) {
			memTable.put(key, time);
			trimToSize();
		}
	}

	/**
	 * Only the table entry goes; the file itself stays on disk.
	 */
	protected void removeMapValue(String key) {
		synchronized (memTable) {
			memTable.remove(key);
		}
	}

	protected void removeAllMapValue() {
		synchronized (memTable) {
			memTable.clear();
		}
	}

	@Override
	public void notifyDataChanged() {
		loadMemTable();
	}

	/** 由目录中的文件重建索引表 */
	private void loadMemTable() {
		if (isDisableMemCache) {
			return;
		}
		// Listing happens outside the lock; the rebuild and the trim then run under it, so readers
		// never see a half-built table.
		File[] files = normalFileIO.getFiles(dirPath);
		synchronized (memTable) {
			memTable.clear();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						memTable.put(file.getName(), file.lastModified());
					}
				}
			}
			trimToSize();
		}
	}

	/** 超出条数时删除最早写入的缓存 */
	private void trimToSize() {
		if (maxMemCacheSize <= 0 || memTable.size() <= maxMemCacheSize) {
			return;
		}
		List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(memTable.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
			@Override
			public int compare(Map.Entry<String, Long> lhs, Map.Entry<String, Long> rhs) {
				return lhs.getValue().compareTo(rhs.getValue());
			}
		});
		// For example, with limit 3 and write times 10, 20, 30, 40, 50, two entries are removed,
		// those at 10 and 20, together with their files. Both callers already hold the table lock
		// here.
		int removeCount = memTable.size() - maxMemCacheSize;
		for (int i = 0; i < removeCount; i++) {
			String key = entries.get(i).getKey();
			memTable.remove(key);
			normalFileIO.delete(dirPath, key);
		}
	}
}
