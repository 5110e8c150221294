/*
 * Two-level bitmap cache. The first level is an in-memory LruCache sized in kilobytes. The second
 * is a directory of compressed files under the app cache dir, each named by MD5Util.encryptMD5 of
 * its key. ImageCacheParams is built first and chooses the sizes, format, quality and which levels
 * are on. The memory methods return quickly for the UI thread, while the disk methods do file I/O
 * and are meant for worker threads. The two levels are filled separately: nothing here copies a
 * disk hit into memory.
 */
package com.u17.comic.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.u17.comic.util.MD5Util;
import com.u17.core.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：内存中的LRU缓存和应用缓存目录下的磁盘缓存
 */
public class ImageCache {

	private static final String TAG = ImageCache.class.getSimpleName();

	/** 默认内存缓存大小(KB) */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		/** 内存缓存大小(KB) */
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		public File diskCacheDir;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		public int compressQuality = 70;
		public boolean memoryCacheEnabled = true;
		public boolean diskCacheEnabled = true;

		/**
		 * @param context 上下文
		 * @param uniqueName 磁盘缓存在应用缓存目录下的子目录名
		 */
		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * 按可用内存的百分比设置内存缓存大小
		 * @param percent 0.05 ~ 0.8
		 */
		public void setMemeryCacheSizePercent(float percent) {
			// Both bounds are inclusive. Any value outside 0.05 to 0.8 throws before memCacheSize
			// changes.
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemeryCacheSizePercent - percent must be "
						+ "between 0.05 and 0.8 (inclusive)");
			}
			// The result is in KB. For example, 0.25 of a 64 MB maxMemory gives 0.25 × 67108864 /
			// 1024 = 16384.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final ImageCacheParams params;
	private LruCache<String, BitmapDrawable> memoryCache;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
		if (params.memoryCacheEnabled) {
			// memCacheSize is in KB, so sizeOf must also report KB for the LRU budget to add up.
			memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					Bitmap bitmap = value.getBitmap();
					// Row bytes times height is the bitmap's pixel memory. Anything under 1 KB, or
					// a missing bitmap, counts as 1 so every entry still uses some of the budget.
					int size = bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
					return size == 0 ? 1 : size;
				}
			};
		}
		// The directory is created at the start, and addBitmapToDiskCache calls mkdirs again in
		// case it has been deleted since.
		if (params.diskCacheEnabled && params.diskCacheDir != null && !params.diskCacheDir.exists()) {
			params.diskCacheDir.mkdirs();
		}
	}

	/** 内存缓存中的图片，没有时返回null */
	public BitmapDrawable getBitmapFromMemCache(String key) {
		if (memoryCache == null || key == null) {
			return null;
		}
		BitmapDrawable drawable = memoryCache.get(key);
		// A recycled or missing bitmap can't be drawn, so the entry is evicted and the call acts
		// as a miss.
		if (drawable != null && (drawable.getBitmap() == null || drawable.getBitmap().isRecycled())) {
			memoryCache.remove(key);
			drawable = null;
		}
		return drawable;
	}

	/** 放入内存缓存 */
	public void addBitmapToMemCache(String key, BitmapDrawable drawable) {
		if (memoryCache != null && key != null && drawable != null) {
			memoryCache.put(key, drawable);
		}
	}

	private File getDiskFile(String key) {
		// Hashing the key gives a file name that does not depend on the key's characters, such as
		// the slashes in a URL.
		return new File(params.diskCacheDir, MD5Util.encryptMD5(key));
	}

	/** 磁盘缓存中的图片，没有时返回null(在工作线程调用) */
	public Bitmap getBitmapFromDiskCache(String key, BitmapFactory.Options options) {
		if (!params.diskCacheEnabled || key == null) {
			return null;
		}
		File file = getDiskFile(key);
		if (!file.isFile()) {
			return null;
		}
		// The options are passed to BitmapFactory unchanged, so callers can set sampling or
		// bounds-only decoding.
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** 存入磁盘缓存(在工作线程调用) */
	public void addBitmapToDiskCache(String key, Bitmap bitmap) {
		if (!params.diskCacheEnabled || key == null || bitmap == null) {
			return;
		}
		File file = getDiskFile(key);
		// An existing file is never overwritten, so the first bitmap stored under a key is kept.
		if (file.exists()) {
			return;
		}
		FileOutputStream out = null;
		try {
			params.diskCacheDir.mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(params.compressFormat, params.compressQuality, out);
		} catch (IOException e) {
			ULog.e(TAG, "addBitmapToDiskCache - " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 清空内存缓存 */
	public void clearMemCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	/** 清空内存和磁盘缓存 */
	public void clearCache() {
		clearMemCache();
		// Only the direct entries of the directory are deleted. A null from listFiles, for a
		// missing or unreadable directory, leaves the disk untouched.
		File[] files = params.diskCacheDir == null ? null : params.diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
