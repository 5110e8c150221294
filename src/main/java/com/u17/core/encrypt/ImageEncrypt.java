/*
 * Scrambles or restores, in place, only the leading block of an image byte buffer through native
 * routines loaded from the image_encrypt library. Keys and block size live in static fields, so
 * every instance shares the values from the latest initEncrypt call, which must run before either
 * conversion.
 */
package com.u17.core.encrypt;

/**
 *	加密图片
 */
public class ImageEncrypt implements Encrypt{

	static{
		System.loadLibrary("image_encrypt");
	}
	
	private static int keyOne;
	private static int keyTwo;
	private static int keyThree;
	
	private static int blockSize;
	
	public ImageEncrypt(int keyOne, int keyTwo, int keyThree) {
		super();
		initEncrypt(keyOne, keyTwo, keyThree);
	}
	public void initEncrypt(int keyOne,int keyTwo,int keyThree){
		ImageEncrypt.keyOne = keyOne;
		ImageEncrypt.keyTwo = keyTwo;
		ImageEncrypt.keyThree =keyThree;
		// Block length is keyOne squared, e.g. keyOne 4 gives 16 bytes, so a 100-byte buffer has
		// only its first 16 bytes converted.
		blockSize = keyOne*keyOne;
	}

	@Override
	public byte[] convertDataToEncrypt(byte[] data) {
		int dataSize = data.length;
		byte[] rs = new byte[blockSize];
		// Buffers shorter than one block are left untouched and null is returned.
		if(dataSize<rs.length){
			rs = null;
		}else{
			int encryptDataLen = Math.min(dataSize, rs.length);
			for(int i=0;i<encryptDataLen;i++){
				rs[i]=data[i];
			}
			byte[] encrypted = encrypt(rs,keyOne,keyTwo,keyThree);
			for(int j=0;j<encryptDataLen;j++){
				data[j] =encrypted[j]; 
			}
		}
		return rs;
		
	}

	@Override
	public void convertEncryptToData(byte[] data) {
		byte[] encodeData;
		int dataSize = data.length;
		encodeData = new byte[blockSize];
		// Mirrors the encrypt path; shorter buffers are skipped silently.
		if(dataSize>=encodeData.length){
			int encryptDataLen = Math.min(dataSize, encodeData.length);
			for(int i=0;i<encryptDataLen;i++){
				encodeData[i]=data[i];
			}
			encodeData = decrypt(encodeData,keyOne,keyTwo,keyThree);
			for(int j=0;j<encryptDataLen;j++){
				data[j] =encodeData[j]; 
			}
		}
	}
	
	protected native byte[] encrypt(byte[] inputData,int keyOne,int keyTwo,int keyThree);
	protected native byte[] decrypt(byte[] encodeData,int keyOne,int keyTwo,int keyThree);

}
