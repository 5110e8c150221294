/*
 * Stores byte arrays on disk in files named by the key that getKey derives from each URL, and
 * records each stored key with its insert time in the base class's map. Lookups consult only that
 * map, so a file with no map entry reads as absent.
 */
package com.u17.comic.cache;

import com.u17.core.cache.BaseMemTableFileCache;
import com.u17.core.file.NormalFileIO;

import java.io.File;

public class CachableModelCache extends BaseMemTableFileCache
{
	public CachableModelCache(String dirName, int MAX_MEM_BITMAP_CACHE_SIZE, NormalFileIO normalFileIO, boolean isDisableMemCache){
		super(dirName, MAX_MEM_BITMAP_CACHE_SIZE, normalFileIO, isDisableMemCache);
	}

	/**
	 * Always returns null; entries are read through get instead.
	 */
	public File getFile(String url){
		//This model not use this method 
		return null;
	}
	
	/**
	 * Returns null as soon as the key is missing from the map, without touching disk.
	 */
	public Object get(String url){
		String md5Value = getKey(url);
		if(!isExistMapValue(md5Value))
			return null;
		else
			return (Object)(getNormalFileIO().read(getDirPath(), md5Value));
	}
	
	/**
	 * The object must be a byte[] or the cast throws; an existing entry is left as it is, so
	 * replacing one needs update.
	 */
	public void put(String url, Object obj){
		String md5Value = getKey(url);
		if(!isExistMapValue(md5Value)){
			//数据不存在 缓存一份
			getNormalFileIO().write(getDirPath(), md5Value,(byte[])obj, false);
			putMapValue(md5Value, System.currentTimeMillis());
		}
	}

	/**
	 * The file is deleted even when the map had no entry for the key.
	 */
	public void remove(String url) {
		String md5Value = getKey(url);
		if(isExistMapValue(md5Value)){
			removeMapValue(md5Value);
		}
		getNormalFileIO().delete(getDirPath(), md5Value);
	}

	public void clear() {
		removeAllMapValue();
		getNormalFileIO().deleteAll(getDirPath());
	}

	@Override
	public boolean isExist(String url) {
		String md5Value = getKey(url);
		return isExistMapValue(md5Value);
	}

	/**
	 * Dropping the map entry first is what lets put rewrite the file, since put skips any key
	 * still in the map.
	 */
	@Override
	public void update(String url,Object obj) {
		String md5Value = getKey(url);
		if(!isExistMapValue(md5Value)){
			//数据不存在 缓存一份
			put(url, obj);
		}else{
			removeMapValue(md5Value);
			put(url, obj);
		}
	}
}
