/*
 * Saves downloaded bytes to disk: covert takes the response data, makes sure the named file exists
 * in the folder through the replaceable NormalFileIO, overwrites it with the bytes, and returns
 * Boolean true, or false after logging any exception.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.core.ULog;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.visit.net.BaseNetVisitor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网络文件下载 </br>
 */
public class NetFileLoadVisitor extends BaseNetVisitor{
	
	private static final String  TAG = NetFileLoadVisitor.class.getSimpleName();

	private NormalFileIO fileIo = new SimpleNormalFileIO();
	
	private String folder = null;
	
	private String fileName = null;
	
	public NetFileLoadVisitor(Context context,String folder,String fileName) {
		super(context);
		this.folder = folder;
		this.fileName = fileName;
	}
	
	/**
	 * Replaces the default SimpleNormalFileIO; it only affects covert calls made afterwards.
	 */
	public void setFileIo(NormalFileIO fileIo){
		this.fileIo = fileIo;
	}


	@Override
	protected Object covert(byte[] data) {
		try {
			//创建文件
			if(!this.fileIo.isExist(folder, fileName)){
				this.fileIo.create(folder, fileName);
			}
			
			File imageFile = this.fileIo.getFile(this.folder, this.fileName);

			// A new FileOutputStream truncates the file, so earlier contents are replaced, not
			// appended.
			FileOutputStream fos = new FileOutputStream(imageFile);
			fos.write(data);
			fos.flush();
			fos.close();
			return true;
		} catch(Exception e){
			ULog.e(TAG, "save file error,"+e.getMessage());
		}
		// Reached only when an exception was caught above.
		return false;
	}
}
