package com.u17.comic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.u17.comic.activity.BaseActivity;
import com.u17.comic.cache.CachableModelCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.manager.TucaoManager;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.model.User;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.cache.MD5KeyMaker;
import com.u17.core.encrypt.Encrypt;
import com.u17.core.encrypt.ImageEncrypt;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.util.ContextUtil;
import com.u17.core.view.CoreActivity;
import com.u17.core.visit.AsynVisitorStrategy;

import java.io.File;
import java.util.HashMap;

/**
 * 应用程序入口：保存全局的用户、访问策略、文件缓存、图片管理器等
 */
public class U17Comic extends Application {

	private static final String TAG = U17Comic.class.getSimpleName();

	/**
	 * 异步任务结果回调
	 */
	public interface TaskResultCallBack {
		/**
		 * @param code 小于0表示失败
		 * @param message 结果信息
		 */
		public void onResultCallBack(int code, String message);
	}

	/** 图片加密的分块行数之外的两个密钥(与下载的图片一起使用,本机加密本机解密) */
	private static final int ENCRYPT_KEY_TWO = 17;
	private static final int ENCRYPT_KEY_THREE = 68471;

	private static U17Comic instance = null;

	public static Context context = null;

	/** 是否使用webp格式的图片(Android 4.0 以上可以解码webp) */
	public static boolean isUseWebp = Build.VERSION.SDK_INT >= 14;

	private static User user = null;

	private static AsynVisitorStrategy dataStrategy = null;
	private static AsynVisitorStrategy singleDataStrategy = null;

	private static final HashMap<String, FileCache> fileCaches = new HashMap<String, FileCache>();

	private static TucaoManager tucaoManager = null;
	private static ImageManager imageManager = null;
	private static Encrypt encrypt = null;
	private static Encrypt preLoadEncrypt = null;

	private boolean mainExited = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Set before readConfig and the log call below, so getMaxSize already finds instance
		// instead of falling back to the heap size.
		context = getApplicationContext();
		mainExited = false;
		Config.getInstance().readConfig(this);
		ULog.record(TAG + " onCreate", "sdcard:" + ContextUtil.isInternalSDCardExists() + ",maxSize:" + getMaxSize());
	}

	public static U17Comic getAppInstance() {
		return instance;
	}

	/*************************** 用户 ***************************/

	public static User getCurrentUser() {
		return user;
	}

	/**
	 * 设置当前用户
	 * @param newUser 为null时表示退出登录
	 * @param normalFlow 是否从正常的登录流程登录(从阅读页吐槽进入登录时为false)
	 */
	public static void setUser(User newUser, boolean normalFlow) {
		user = newUser;
		ULog.record(TAG + " setUser", (newUser == null ? "logout" : "login") + ",normalFlow:" + normalFlow);
	}

	/**
	 * 用保存的登录key向服务器刷新当前用户信息
	 * @param activity 发起刷新的界面
	 * @param callBack 刷新结果,可以为null
	 */
	public void refreshUserInfo(Activity activity, TaskResultCallBack callBack) {
		// A null activity is allowed; the request then runs with the Application context.
		Context ctx = activity != null ? activity : this;
		String loginKey = Config.getInstance().getLoginKey(ctx);
		// Without a saved login key no request is sent; the callback, if any, gets -1.
		if (loginKey == null || loginKey.length() == 0) {
			if (callBack != null) {
				callBack.onResultCallBack(-1, "未登录");
			}
			return;
		}
		JsonVisitor visitor = new JsonVisitor(ctx);
		visitor.setUrl(NetAccessURL.getLoginURL(ctx, null, null));
		visitor.setVisitorListener(new RefreshUserInfoListener(ctx, callBack));
		// The single-thread strategy runs refreshes one at a time, in the order they were
		// submitted.
		getSingleDataStrategy().startVisitor(visitor);
	}

	/*************************** 访问策略 ***************************/

	/** 多线程的数据访问策略 */
	public static synchronized AsynVisitorStrategy getDataStratey() {
		// Rebuilt after destory() cleared it or after the strategy reports itself destroyed, so
		// callers get a live strategy.
		if (dataStrategy == null || dataStrategy.isDestroy()) {
			dataStrategy = new AsynVisitorStrategy(3, "u17-data", Thread.NORM_PRIORITY);
		}
		return dataStrategy;
	}

	/** 单线程的数据访问策略(按提交顺序执行) */
	public static synchronized AsynVisitorStrategy getSingleDataStrategy() {
		if (singleDataStrategy == null || singleDataStrategy.isDestroy()) {
			singleDataStrategy = new AsynVisitorStrategy(1, "u17-single", Thread.NORM_PRIORITY);
		}
		return singleDataStrategy;
	}

	/*************************** 文件缓存(没有SD卡时为null) ***************************/

	private static FileCache getFileCache(String path, int maxItem) {
		// Checked on every call, so callers must handle null whenever the SD card is absent.
		if (!ContextUtil.isInternalSDCardExists()) {
			return null;
		}
		// Keyed by the full directory: the first call for a directory fixes its maxItem, and later
		// calls share that instance.
		String dir = ContextUtil.getSDPath() + path;
		synchronized (fileCaches) {
			FileCache cache = fileCaches.get(dir);
			if (cache == null) {
				cache = new CachableModelCache(dir, maxItem, new SimpleNormalFileIO(), false);
				fileCaches.put(dir, cache);
			}
			return cache;
		}
	}

	public static FileCache getCoverCache() {
		return getFileCache(Config.COVER_CACHE_PATH, Config.COVER_CACHE_ITEM);
	}

	public static FileCache getImageCache() {
		return getFileCache(Config.IMAGE_CACHE_PATH, Config.IMAGE_CACHE_ITEM);
	}

	public static FileCache getHistoryCoverCache() {
		return getFileCache(Config.HISTORY_COVER_PATH, Config.MAX_HISTORY_NO);
	}

	public static FileCache getFavoriteCoverCache() {
		return getFileCache(Config.FAVORITE_COVER_PATH, Config.MAX_FAVORITE_NO);
	}

	public static FileCache getClassifyPageCache() {
		return getFileCache(Config.CLASSIFY_CACHE_PATH, Config.CLASSIFY_CACHE_ITEM);
	}

	public static FileCache getComicInfoCache() {
		return getFileCache(Config.COMICINFO_CACHE_PATH, Config.COMICINFO_CACHE_ITEM);
	}

	/** 离线用的漫画详情,不限条数 */
	public static FileCache getComicInfoOfflineCache() {
		// A subdirectory of the comic info path, so offline entries are counted apart from the
		// normal comic info cache.
		return getFileCache(Config.COMICINFO_CACHE_PATH + "/offline", Config.MAX_DOWN_COVER_NO);
	}

	public static FileCache getChapterDetailCache() {
		return getFileCache(Config.CHAPTERDETAIL_CACHE_PATH, Config.COMICINFO_CACHE_ITEM);
	}

	public static FileCache getCommentCache() {
		return getFileCache(Config.COMMENT_CACHE_PATH, Config.COMMENT_CHCHE_ITEM);
	}

	public static FileCache getHotTagCache() {
		return getFileCache(Config.HOT_TAG_CACHE_PATH, Config.TAG_CACHE_ITEM);
	}

	/** 离线用的热门标签 */
	public static FileCache getHotTagOffLineCache() {
		return getFileCache(Config.HOT_TAG_CACHE_PATH + "/offline", Config.TAG_CACHE_ITEM);
	}

	public static FileCache getDownComicCache() {
		return getFileCache(Config.DOWN_COMIC_PATH, Config.MAX_DOWN_COVER_NO);
	}

	public static FileCache getDownCoverCache() {
		return getFileCache(Config.DOWN_COVER_PATH, Config.MAX_DOWN_COVER_NO);
	}

	public static FileCache getDownChapterCache() {
		return getFileCache(Config.DOWN_CHAPTER_PATH, Config.MAX_DOWN_COVER_NO);
	}

	/*************************** 管理器 ***************************/

	public static synchronized TucaoManager getTucaoManager() {
		if (tucaoManager == null) {
			// The SD path is read only when the manager is first built; later calls keep that
			// directory.
			tucaoManager = new TucaoManager(ContextUtil.getSDPath() + Config.DOWN_TUCAO_PATH);
		}
		return tucaoManager;
	}

	public static synchronized ImageManager getImageManager() {
		if (imageManager == null) {
			imageManager = new ImageManager(new MD5KeyMaker());
		}
		return imageManager;
	}

	/** 下载图片的加密(第一次使用时才加载本地库) */
	public static synchronized Encrypt getEncrypt() {
		if (encrypt == null) {
			// The ImageEncrypt instance is built on first use, not at startup.
			encrypt = new ImageEncrypt(Config.ENCRYPT_ROW_NUM, ENCRYPT_KEY_TWO, ENCRYPT_KEY_THREE);
		}
		return encrypt;
	}

	/** 预加载图片的加密 */
	public static synchronized Encrypt getPreLoadEncrypt() {
		if (preLoadEncrypt == null) {
			// Same parameters as getEncrypt but a separate instance, so preloading and downloading
			// never share one object.
			preLoadEncrypt = new ImageEncrypt(Config.ENCRYPT_ROW_NUM, ENCRYPT_KEY_TWO, ENCRYPT_KEY_THREE);
		}
		return preLoadEncrypt;
	}

	/** 单个应用可用的内存(M) */
	public static int getMaxSize() {
		// Before onCreate there is no context. The fallback is the JVM heap limit in MB, e.g.
		// 268435456 bytes gives 256.
		Context ctx = instance != null ? instance : context;
		if (ctx == null) {
			return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
		}
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass();
	}

	public FavoriteManager getFavoriteManager() {
		return FavoriteManager.getInstance();
	}

	public ImageFetcher getImageFetcher() {
		return ImageFetcher.getInstance(this);
	}

	/*************************** 界面 ***************************/

	/** 是否已经退出应用(destory之后) */
	public boolean isMainExited() {
		return mainExited;
	}

	/** 当前在最上面的界面 */
	public BaseActivity getCurrentActivity() {
		Activity activity = U17ActivityManager.getInstance().currentActivity();
		if (activity instanceof BaseActivity) {
			return (BaseActivity) activity;
		}
		return null;
	}

	/** 手机内置存储的根目录 */
	public String getInternalRootPath() {
		return ContextUtil.getSDPath();
	}

	/** 外置SD卡的根目录,没有时为null */
	public String getExternalRootPath() {
		File[] dirs = getExternalFilesDirs(null);
		if (dirs == null) {
			return null;
		}
		// Index 0 is the primary storage, so the search starts at 1. The first mounted secondary
		// volume wins, and null entries are skipped.
		for (int i = 1; i < dirs.length; i++) {
			File dir = dirs[i];
			if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
				String path = dir.getAbsolutePath();
				// Cuts off the app-specific part: /storage/sdcard1/Android/data/x/files becomes
				// /storage/sdcard1. Without that part, the whole path is returned.
				int index = path.indexOf("/Android/data/");
				return index > 0 ? path.substring(0, index) : path;
			}
		}
		return null;
	}

	/**
	 * 退出应用前释放资源：关闭所有界面、停止访问、关闭数据库
	 */
	public void destory(Activity activity) {
		// Set first, so code that checks isMainExited sees the exit while teardown is still
		// running.
		mainExited = true;
		Config.getInstance().saveConfig(this);
		U17ActivityManager.getInstance().removeAllActivity();
		if (activity instanceof CoreActivity) {
			((CoreActivity) activity).closeORM();
		}
		// Same lock as the synchronized static getters, so no getter hands out a strategy while it
		// is being destroyed. The next getter call builds a fresh one.
		synchronized (U17Comic.class) {
			if (dataStrategy != null) {
				dataStrategy.destroy();
				dataStrategy = null;
			}
			if (singleDataStrategy != null) {
				singleDataStrategy.destroy();
				singleDataStrategy = null;
			}
		}
	}
}
