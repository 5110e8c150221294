/*
 * Base for objects turned into a compact byte array and rebuilt from one with data streams.
 * Subclasses write and read their fields in the same fixed order. The static helpers store
 * nullable strings and integers behind a leading presence flag.
 */
package com.u17.comic.model;

import com.u17.comic.cache.Cacheable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 可缓存对象的基类,子类通过writeTo/readFrom读写自身的字段
 *
 */
public abstract class BaseCacheable implements Cacheable {

	abstract void writeTo(DataOutputStream dos) throws IOException;

	abstract void readFrom(DataInputStream dis) throws IOException;

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			writeTo(dos);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the caller gets null rather than a partial array.
			return null;
		}
		return bos.toByteArray();
	}

	@Override
	public void toFieldValue(byte[] value) {
		// Null or empty input leaves the current field values untouched; a read error part way
		// through can leave the earlier fields already replaced.
		if (value == null || value.length == 0) {
			return;
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(value));
		try {
			readFrom(dis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 写入可能为null的字符串
	 */
	static void writeString(DataOutputStream dos, String value) throws IOException {
		// A null costs one false byte, while "ab" costs the true byte plus a two-byte length and
		// two data bytes, five in all.
		dos.writeBoolean(value != null);
		if (value != null) {
			dos.writeUTF(value);
		}
	}

	static String readString(DataInputStream dis) throws IOException {
		return dis.readBoolean() ? dis.readUTF() : null;
	}

	/**
	 * 写入可能为null的整数
	 */
	static void writeInteger(DataOutputStream dos, Integer value) throws IOException {
		// A present value takes the flag byte plus four bytes, five in all; a null takes one byte.
		dos.writeBoolean(value != null);
		if (value != null) {
			dos.writeInt(value.intValue());
		}
	}

	static Integer readInteger(DataInputStream dis) throws IOException {
		return dis.readBoolean() ? Integer.valueOf(dis.readInt()) : null;
	}
}
