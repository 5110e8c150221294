/*
 * Contract for objects that turn their fields into a byte array and restore them from one.
 */
package com.u17.comic.cache;

public interface Cacheable 
{

	public abstract byte[] toByteArray();

	public abstract void toFieldValue(byte[] value);

}
