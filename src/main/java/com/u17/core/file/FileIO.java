package com.u17.core.file;

import com.u17.core.encrypt.Encrypt;

import java.io.File;

/**
 *	File IO base
 */
public interface FileIO {
	/**
	 * Create new File
	 * @param folderPath  directory the new file will be entry in
	 * @param fileName new file name
	 */
	public boolean create(String folderPath,String fileName);
	
	/**
	 * 
	 * @param filePath file dir path
	 * @param fileName file name
	 * @return the file obj
	 */
	public File getFile(String filePath,String fileName);
	
	/**
	 * 
	 * @param filePath folder path
	 * @return the file[] in the folder path
	 */
	public File[] getFiles(String filePath);

	/**
	 * create dir
	 * @param filePath dir path
	 */
	public boolean createDir(String filePath);
	
	/**
	 * delete the file in the folder path
	 * @param filePath file dir path
	 * @param fileName file name
	 */
	public void delete(String filePath,String fileName);
	
	/**
	 * delete all files in the folder path
	 * @param folderPath folder path
	 */
	public void deleteAll(String folderPath);
	
	
	/**
	 * Use encrypt to encrypt the data
	 * @param encrypt encrypt
	 */
	public void setEncrypt(Encrypt encrypt);
}
