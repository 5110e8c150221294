/*
 * Caches per-page lists of TucaoEntity on disk, one file per image at
 * basePath/chapterId/imageIndex, serialised through CacheableArrayList. A single file IO created
 * in the constructor, with no cipher set, serves every call.
 */
package com.u17.comic.manager;

import com.u17.comic.model.CacheableArrayList;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;

import java.util.List;

public class TucaoManager {
	private static final String tag = TucaoManager.class.getSimpleName();
	
	private String basePath = null;
	private NormalFileIO fileIo = null;
	
	public TucaoManager(String mBasePath) {
		this.basePath = mBasePath;
		fileIo = new SimpleNormalFileIO();
	}
	
	public boolean isExist(final int chapterId, final int imageIndex) {
		// The image index itself is the file name, so chapter 12 page 3 is stored as
		// basePath/12/3.
		String fileName = String.valueOf(imageIndex);
		String fileDir = basePath + "/" + chapterId;
		return fileIo.isExist(fileDir, fileName);
	}
	
	public List<TucaoEntity> get(final int chapterId, final int imageIndex) {
		String fileName = String.valueOf(imageIndex);
		String fileDir = basePath + "/" + chapterId;
		byte[] data = fileIo.read(fileDir, fileName);
		CacheableArrayList<TucaoEntity> datas = new CacheableArrayList<TucaoEntity>();
		// toFieldValue fills the list from the stored bytes, the reverse of toByteArray in put.
		datas.toFieldValue(data);
		return datas;
	}
	
	public void put(final int chapterId, final int imageIndex, CacheableArrayList<TucaoEntity> datas) {
		
		String fileName = String.valueOf(imageIndex);
		String fileDir = basePath + "/" + chapterId;
		byte[] data = datas.toByteArray();
		fileIo.write(fileDir, fileName, data, false);
		
	}
	
	public void delete(final int chapterId) {
		String fileDir = basePath + "/" + chapterId;
		// Clears the stored lists for every page of the chapter.
		fileIo.deleteAll(fileDir);
	}
	
	public void deleteAll() {
		fileIo.deleteAll(basePath);
	}
}
