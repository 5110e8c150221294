/*
 * Loads images for image views or listeners off the main thread. Each request first checks the
 * memory cache and, on a hit, delivers at once on the caller's thread. On a miss, a LoadTask goes
 * to a two-thread pool, which tries the downloaded-chapter manager, then the disk cache, then the
 * task's file cache, then a local file or an HTTP download; it decodes the data, caches the result
 * and posts delivery to the main thread. The viewUris map and the tasks list are shared by callers
 * and workers, each guarded by its own lock, and together decide whether a finished result is
 * still wanted.
 */
package com.u17.comic.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.u17.comic.manager.ImageManager;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载器：依次从内存缓存、本地文件缓存、下载目录、网络(经设备的HTTP代理)加载图片，
 * 在工作线程中解码，在主线程中回调或显示
 */
public class ImageFetcher {

	private static final String TAG = ImageFetcher.class.getSimpleName();

	/** 加载成功 */
	public static final int LOAD_OK = 0;
	/** 加载失败(网络或文件) */
	public static final int LOAD_FAILED = 1;
	/** 数据无法解码 */
	public static final int LOAD_DECODE_FAILED = 2;

	/**
	 * Milliseconds, applied to every HTTP connection in readHttp as the connect wait and the wait
	 * between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/**
	 * 图片加载监听，回调都在主线程
	 */
	public interface BitmapLoadListener {
		public void loadStart(ImageView imageView);

		/** @param progress 0~100 */
		public void loadUpdateProgress(int progress, String url);

		/**
		 * @param errorCode 0 成功，1 加载失败，其他 解码失败
		 * @param immediately 是否立即取得(内存缓存)，不需要渐显
		 */
		public void loadComplete(String url, BitmapDrawable bitmapDrawable, ImageView imageView, int errorCode,
				boolean immediately);
	}

	/**
	 * 图片地址的协议
	 */
	public enum Scheme {
		/**
		 * ofUri checks these in declaration order and skips UNKNOWN, whose prefix is only "://",
		 * so anything without one of the three prefixes becomes UNKNOWN and is read as a plain
		 * file path.
		 */
		HTTP("http"), HTTPS("https"), FILE("file"), UNKNOWN("");

		private final String scheme;
		private final String uriPrefix;

		Scheme(String scheme) {
			this.scheme = scheme;
			this.uriPrefix = scheme + "://";
		}

		/** 给路径加上协议前缀 */
		public String wrapUri(String path) {
			return uriPrefix + path;
		}

		/** 去掉协议前缀 */
		public String crop(String uri) {
			return uri.substring(uriPrefix.length());
		}

		public static Scheme ofUri(String uri) {
			if (uri != null) {
				for (Scheme s : values()) {
					// The match ignores case because the uri is lower-cased and all prefixes are
					// already lower case.
					if (s != UNKNOWN && uri.toLowerCase().startsWith(s.uriPrefix)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}
	}

	private static ImageFetcher instance = null;

	/**
	 * Synchronized so concurrent first calls create a single instance; the application context is
	 * kept when available so the long-lived singleton does not hold the caller's context.
	 */
	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context.getApplicationContext() != null ? context.getApplicationContext()
					: context);
		}
		return instance;
	}

	private final Context context;
	private final Resources resources;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor;
	/**
	 * Shared by every worker's decode; RGB_565 uses two bytes per pixel and has no alpha, half the
	 * memory of ARGB_8888.
	 */
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	private ImageCache imageCache;
	/**
	 * Zero means no placeholder; showLoading only applies values above zero.
	 */
	private int loadingResId = 0;
	private FileCache localCacheFile = null;
	private boolean cacheableDrawable = true;

	private final Object pauseLock = new Object();
	private boolean pauseWork = false;
	/**
	 * Volatile because workers read it outside pauseLock, both before loading and again before
	 * delivering.
	 */
	private volatile boolean exitTasksEarly = false;

	/** 每个ImageView当前要显示的图片地址 */
	private final Map<ImageView, String> viewUris = new WeakHashMap<ImageView, String>();
	/** 未完成的任务 */
	private final List<LoadTask> tasks = new ArrayList<LoadTask>();

	private ImageFetcher(Context context) {
		this.context = context;
		this.resources = context.getResources();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Two daemon threads below normal priority, so at most two images load at once and the
		// pool never keeps the process alive; the synchronized factory keeps the thread numbers
		// unique.
		executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
			private int count = 0;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "u17-image-" + (++count));
				thread.setDaemon(true);
				thread.setPriority(Thread.NORM_PRIORITY - 1);
				return thread;
			}
		});
		// A default cache exists from construction; init replaces it, and running tasks use
		// whichever instance the field holds when they read it.
		imageCache = new ImageCache(new ImageCache.ImageCacheParams(context, "lrucache"));
	}

	/** 按参数重建图片缓存 */
	public void init(ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	/** 加载过程中显示的图片 */
	public void setLoadingBitmap(int resId) {
		this.loadingResId = resId;
	}

	/** 之后加载的图片使用的本地文件缓存，null表示不使用 */
	public void setLocalCacheFile(FileCache fileCache) {
		this.localCacheFile = fileCache;
	}

	/** 之后加载的图片是否放入内存缓存 */
	public void setIsCacheableDrawble(boolean cacheable) {
		this.cacheableDrawable = cacheable;
	}

	/** 暂停/恢复工作线程(列表滑动时暂停) */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				// Only resuming has to wake waiters; workers in waitIfPaused re-check both flags
				// in their loop.
				pauseLock.notifyAll();
			}
		}
	}

	/** 为true时未开始的任务直接结束 */
	public void setExitTasksEarly(boolean exitEarly) {
		exitTasksEarly = exitEarly;
		// Both true and false also resume paused work, which wakes any worker parked in
		// waitIfPaused so it can see the exit flag and return.
		setPauseWork(false);
	}

	/** 取消已经没有ImageView需要的任务 */
	public void clearNoReferenceTasks() {
		synchronized (tasks) {
			Iterator<LoadTask> it = tasks.iterator();
			while (it.hasNext()) {
				LoadTask task = it.next();
				// A task goes when its view is gone, its view now wants another uri, or it has
				// neither view nor listener; cancel sets the flag without interrupting a running
				// load.
				if (!task.isReferenced()) {
					task.cancel();
					it.remove();
				}
			}
		}
	}

	/** 清空内存和磁盘缓存 */
	public void clearLruDiskCache() {
		imageCache.clearCache();
	}

	/**
	 * 加载图片到ImageView，有监听时由监听显示图片
	 */
	public void loadBitmap(String uri, ImageView imageView, BitmapLoadListener listener) {
		if (imageView != null) {
			synchronized (viewUris) {
				// Recorded before the empty check so an empty uri also supersedes any task still
				// pending for this view: that task's isReferenced turns false and its result is
				// dropped.
				viewUris.put(imageView, uri);
			}
		}
		if (TextUtils.isEmpty(uri)) {
			showLoading(imageView);
			return;
		}
		// A memory hit is delivered synchronously on the calling thread with immediately set, and
		// no loadStart is sent for it.
		BitmapDrawable drawable = imageCache.getBitmapFromMemCache(uri);
		if (drawable != null) {
			deliver(uri, drawable, imageView, listener, LOAD_OK, true);
			return;
		}
		showLoading(imageView);
		if (listener != null) {
			listener.loadStart(imageView);
		}
		// saveToLocal is always true here, so network data goes into the file cache whenever one
		// is set.
		submit(new LoadTask(uri, imageView, listener, true, null, -1, null));
	}

	/**
	 * 阅读页(画廊模式)加载图片
	 * @param saveToLocal 从网络取得后是否存入本地文件缓存
	 * @param cachePath 本地缓存目录(记录用)
	 * @return 内存缓存中已有时直接返回，否则返回null并异步加载
	 */
	public BitmapDrawable loadGalleryModeBitmap(String url, BitmapLoadListener listener, boolean saveToLocal,
			String cachePath) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// On a hit the listener is not called; the caller uses the return value instead.
		BitmapDrawable drawable = imageCache.getBitmapFromMemCache(url);
		if (drawable != null) {
			return drawable;
		}
		ULog.d(TAG, "loadGalleryModeBitmap " + url + " cachePath:" + cachePath);
		submit(new LoadTask(url, null, listener, saveToLocal, null, -1, null));
		return null;
	}

	/**
	 * 阅读页(列表模式)加载图片
	 * @param loadEnabled 为false(快速滑动)时只取内存缓存
	 * @param chapterId 已下载章节的id，imageManager不为null时使用
	 * @param imageManager 已下载图片的管理器，null表示不从下载目录读取
	 * @param comicId 漫画id(或默认图片资源,小于0表示没有)
	 * @param rootPath 下载图片的根目录
	 */
	public void loadListModeBitmap(String url, BitmapLoadListener listener, boolean loadEnabled, int chapterId,
			ImageManager imageManager, int comicId, String rootPath) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		BitmapDrawable drawable = imageCache.getBitmapFromMemCache(url);
		if (drawable != null) {
			deliver(url, drawable, null, listener, LOAD_OK, true);
			return;
		}
		// With loading disabled, a miss produces no callback at all, so the caller must ask again
		// later to get the image.
		if (!loadEnabled) {
			return;
		}
		if (listener != null) {
			listener.loadStart(null);
		}
		// No view is passed, so the task stays referenced only while it has a listener.
		submit(new LoadTask(url, null, listener, true, imageManager, chapterId, rootPath));
	}

	private void showLoading(ImageView imageView) {
		if (imageView != null && loadingResId > 0) {
			imageView.setImageResource(loadingResId);
		}
	}

	private void submit(LoadTask task) {
		synchronized (tasks) {
			tasks.add(task);
			// The future is set under the same lock that run's finally takes to remove the task,
			// so even an instantly finishing task is added before it is removed, and cancel sees
			// the future once the task is listed.
			task.future = executor.submit(task);
		}
	}

	private void deliver(String uri, BitmapDrawable drawable, ImageView imageView, BitmapLoadListener listener,
			int code, boolean immediately) {
		if (listener != null) {
			// With a listener, the listener handles all display, failures included; without one,
			// the view changes only on success and keeps the placeholder on failure.
			listener.loadComplete(uri, drawable, imageView, code, immediately);
		} else if (imageView != null && code == LOAD_OK) {
			imageView.setImageDrawable(drawable);
		}
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			// The loop guards against spurious wakeups; an interrupt ends the wait early and the
			// task goes on to its cancel checks.
			while (pauseWork && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/*************************** 数据来源 ***************************/

	private static byte[] readStream(InputStream in, long length, ProgressCallback callback) throws IOException {
		// Progress is reported only when the length is positive and only when the integer percent
		// changes: with length 10000 and full 4096-byte reads, the callbacks give 40, 81, then
		// 100.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		long pos = 0;
		int len;
		int lastPercent = -1;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			pos += len;
			if (length > 0 && callback != null) {
				int percent = (int) (pos * 100 / length);
				if (percent != lastPercent) {
					lastPercent = percent;
					callback.onProgress(percent);
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * Gives null instead of throwing when the path is missing or is a directory; the stream is
	 * closed even if reading fails.
	 */
	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			return readStream(in, file.length(), null);
		} finally {
			in.close();
		}
	}

	/** 经设备的HTTP代理(没有时直连)下载 */
	private byte[] readHttp(String url, ProgressCallback callback) throws IOException {
		Proxy proxy = Proxy.NO_PROXY;
		// A non-empty proxy string from NetUtil switches to the platform's default HTTP proxy host
		// and port; otherwise the connection is direct.
		if (!TextUtils.isEmpty(NetUtil.getNetProxyStr(context))) {
			@SuppressWarnings("deprecation")
			String host = android.net.Proxy.getDefaultHost();
			@SuppressWarnings("deprecation")
			int port = android.net.Proxy.getDefaultPort();
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		try {
			// Any status other than 200 is logged and gives null, which run turns into
			// LOAD_FAILED.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				ULog.d(TAG, "http " + code + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// getContentLength is -1 when the server sends no length, which turns off progress
				// reporting in readStream.
				return readStream(in, conn.getContentLength(), callback);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private interface ProgressCallback {
		void onProgress(int percent);
	}

	/**
	 * 一个加载任务
	 */
	private final class LoadTask implements Runnable, ProgressCallback {
		final String uri;
		final java.lang.ref.WeakReference<ImageView> viewRef;
		final BitmapLoadListener listener;
		final boolean saveToLocal;
		final FileCache fileCache;
		final boolean cacheable;
		final ImageManager imageManager;
		final int chapterId;
		final String rootPath;
		volatile boolean cancelled = false;
		Future<?> future;

		LoadTask(String uri, ImageView imageView, BitmapLoadListener listener, boolean saveToLocal,
				ImageManager imageManager, int chapterId, String rootPath) {
			this.uri = uri;
			// The view is held weakly so a pending task does not keep a discarded view alive.
			this.viewRef = imageView == null ? null : new java.lang.ref.WeakReference<ImageView>(imageView);
			this.listener = listener;
			this.saveToLocal = saveToLocal;
			// fileCache and cacheable copy the fetcher's settings at construction, so later
			// setLocalCacheFile or setIsCacheableDrawble calls affect only new tasks.
			this.fileCache = localCacheFile;
			this.cacheable = cacheableDrawable;
			this.imageManager = imageManager;
			this.chapterId = chapterId;
			this.rootPath = rootPath;
		}

		/** 是否还有ImageView或监听需要这个结果 */
		boolean isReferenced() {
			// Without a view, the task matters only while it has a listener; with a view, only
			// while the view is alive and still mapped to this exact uri.
			if (viewRef == null) {
				return listener != null;
			}
			ImageView view = viewRef.get();
			if (view == null) {
				return false;
			}
			synchronized (viewUris) {
				return uri.equals(viewUris.get(view));
			}
		}

		void cancel() {
			cancelled = true;
			if (future != null) {
				// false means a running load is not interrupted; run checks cancelled before
				// loading and again before delivering, so the result is dropped instead.
				future.cancel(false);
			}
		}

		@Override
		public void onProgress(final int percent) {
			if (listener != null) {
				// Progress is computed on the worker and posted, since listener callbacks run on
				// the main thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.loadUpdateProgress(percent, uri);
					}
				});
			}
		}

		@Override
		public void run() {
			int code = LOAD_FAILED;
			Bitmap bitmap = null;
			try {
				waitIfPaused();
				// Checked after the pause, so tasks cancelled or told to exit while waiting never
				// start loading.
				if (cancelled || exitTasksEarly) {
					return;
				}
				boolean fromLocal = false;
				// Downloaded chapter pages win when present; if the manager has the page but
				// returns no bitmap, the code is a decode failure and no other source is tried.
				if (imageManager != null && rootPath != null && imageManager.isExist(chapterId, uri, rootPath)) {
					bitmap = imageManager.get(chapterId, uri, 0, rootPath);
					fromLocal = true;
					code = bitmap == null ? LOAD_DECODE_FAILED : LOAD_OK;
				}
				if (!fromLocal) {
					// A disk cache hit skips the file cache and the network; its code becomes
					// LOAD_OK in the final else branch.
					bitmap = imageCache.getBitmapFromDiskCache(uri, options);
				}
				if (bitmap == null && !fromLocal) {
					byte[] data = null;
					if (fileCache != null) {
						Object cached = fileCache.get(uri);
						// Only byte array entries count; anything else stored under the uri is
						// ignored and the image is fetched again.
						if (cached instanceof byte[]) {
							data = (byte[]) cached;
						}
					}
					if (data == null) {
						Scheme scheme = Scheme.ofUri(uri);
						if (scheme == Scheme.FILE) {
							data = readFile(scheme.crop(uri));
						} else if (scheme == Scheme.UNKNOWN) {
							data = readFile(uri);
						} else {
							data = readHttp(uri, this);
							// Only network data is written to the file cache, and only for tasks
							// that ask to save it; file data is never copied.
							if (data != null && fileCache != null && saveToLocal) {
								fileCache.put(uri, data);
							}
						}
					}
					if (data != null) {
						// Null data keeps the code at LOAD_FAILED, while data that fails to decode
						// gives LOAD_DECODE_FAILED.
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
						code = bitmap == null ? LOAD_DECODE_FAILED : LOAD_OK;
						if (bitmap != null) {
							// The decoded bitmap goes into the disk cache so later loads skip the
							// file cache and the download.
							imageCache.addBitmapToDiskCache(uri, bitmap);
						}
					}
				} else if (bitmap != null) {
					code = LOAD_OK;
				}
			} catch (Throwable e) {
				ULog.e(TAG, "load " + uri + " failed: " + e);
				code = LOAD_FAILED;
			} finally {
				// Removal runs on every path, early return included, so the list holds only
				// unfinished tasks.
				synchronized (tasks) {
					tasks.remove(this);
				}
			}
			// A task cancelled during loading delivers nothing, not even a failure.
			if (cancelled || exitTasksEarly) {
				return;
			}
			final BitmapDrawable drawable = bitmap == null ? null : new BitmapDrawable(resources, bitmap);
			// The drawable is built and memory-cached on the worker, and only when cacheable was
			// set when the task was created.
			if (drawable != null && cacheable) {
				imageCache.addBitmapToMemCache(uri, drawable);
			}
			final int resultCode = code;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					ImageView view = viewRef == null ? null : viewRef.get();
					// Checked again on the main thread because the view may have been collected or
					// rebound to another uri while the result was queued; tasks with only a
					// listener always deliver.
					if (viewRef != null && (view == null || !isReferenced())) {
						return;
					}
					deliver(uri, drawable, view, listener, resultCode, false);
				}
			});
		}
	}
}
