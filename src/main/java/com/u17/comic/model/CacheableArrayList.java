/*
 * An ArrayList that stores itself with standard Java object serialization, so each element must be
 * serializable. Writing and reading go through a plain ArrayList copy, and reading replaces the
 * current contents.
 */
package com.u17.comic.model;

import com.u17.comic.cache.Cacheable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 可缓存的ArrayList,元素需可序列化(如TucaoEntity, HotTagItem)
 *
 */
public class CacheableArrayList<E> extends ArrayList<E> implements Cacheable {

	private static final long serialVersionUID = -2497612306487466717L;

	public CacheableArrayList() {
		super();
	}

	public CacheableArrayList(Collection<? extends E> collection) {
		super(collection);
	}

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// 写入普通ArrayList,元素自带类型信息
			oos.writeObject(new ArrayList<E>(this));
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bos.toByteArray();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void toFieldValue(byte[] value) {
		// Cleared first, so null, empty or unreadable input all leave the list empty; elements are
		// added only after the whole object has been read.
		clear();
		if (value == null || value.length == 0) {
			return;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(value));
			List<E> list = (List<E>) ois.readObject();
			ois.close();
			if (list != null) {
				addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
