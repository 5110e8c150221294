package com.u17.core.cache;

import java.io.File;

/**
 * 文件缓存接口：以 key 存取一份数据（一般是 byte[]）
 */
public interface FileCache {

	/**
	 * 取缓存
	 * @param key key
	 * @return 数据，不存在时返回 null
	 */
	public Object get(String key);

	/**
	 * 存缓存，已存在时不覆盖
	 */
	public void put(String key, Object data);

	/**
	 * 更新缓存，已存在时覆盖
	 */
	public void update(String key, Object data);

	/** 是否存在该 key 的缓存 */
	public boolean isExist(String key);

	/** 删除该 key 的缓存 */
	public void remove(String key);

	/** 清空缓存 */
	public void clear();

	/** 缓存内容在外部发生改变后调用，使缓存与磁盘同步 */
	public void notifyDataChanged();

	/** key 对应的缓存文件 */
	public File getFile(String key);
}
