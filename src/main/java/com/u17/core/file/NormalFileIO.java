package com.u17.core.file;

/**
 *	utils of file io
 */
public interface NormalFileIO extends FileIO{


	
	/**
	 * read file buffer
	 * @param filePath dir of file
	 * @param fileName  file name
	 * @return the buffer or null
	 */
	public byte[] read(String filePath,String fileName);
	
	/**
	 * write the buffer data to the file
	 * @param dirPath the dir will write in
	 * @param fileName	file name
	 * @param data	buffer
	 * @param append if a older file exist, append current data to the old data before writing
	 */
	public void write(String dirPath,String fileName,byte[] data,boolean append);
	
	/**
	 * @param filePath dir of file
	 * @param fileName file name
	 * @return true if exist
	 */
	public boolean isExist(String filePath,String fileName);
}
