package com.u17.core.cache;

/**
 * 由原始 key（如 url）生成缓存使用的 key
 */
public interface KeyMaker {
	public String makeKey(String key);
}
