package com.u17.core.encrypt;

/**
 *	数据的加密和解密
 */
public interface Encrypt {
	/**
	 * convert data to Encrypt data
	 * @param data raw data
	 * @return  the leading block handed to the cipher, or null;
	 */
	public byte[] convertDataToEncrypt(byte[] data);
	/**
	 * convert encrypt data back to raw data, in place
	 * @param data encrypt data
	 */
	public void convertEncryptToData(byte[] data);
}
