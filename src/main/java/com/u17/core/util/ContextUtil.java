package com.u17.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.u17.comic.Config;
import com.u17.comic.manager.ImageManager;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * 与 Context、屏幕、网络、存储相关的工具方法
 */
public final class ContextUtil {

	/** 设计稿宽度(像素)，getIntForScalX 按屏幕宽度等比缩放 */
	private static final int DESIGN_SCREEN_WIDTH = 480;
	/** 存储空间足够的下限：10M */
	private static final long MIN_SDCARD_SPACE = 10L * 1024 * 1024;
	/** 存储位置：手机内置存储 */
	public static final int SAVE_PATH_INTERNAL = 0;
	/** 存储位置：外置SD卡 */
	public static final int SAVE_PATH_EXTERNAL = 1;

	/**
	 * Holds the first non-null context, as an application context where possible, so no activity
	 * is held. Methods without a context parameter rely on it.
	 */
	private static Context appContext = null;

	private ContextUtil() {
	}

	private static void keepContext(Context context) {
		// Only the first call stores a context; later ones are ignored.
		if (context != null && appContext == null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}

	/*************************** ORM ***************************/

	/**
	 * 初始化数据库管理器
	 * @param listener 数据库升级监听器，可以为 null
	 */
	public static void initCoreORM(Context context, SQLDataBaseManager.UpdateListener listener) {
		// Keeps the context so later context-free calls such as isSdcardNospace have one.
		keepContext(context);
		SimpleSQLDataBaseManager simpleManager = SimpleSQLDataBaseManager.getInstance();
		PartSQLDataBaseManager partManager = PartSQLDataBaseManager.getInstance();
		// The listener is set on both managers before init is called on either.
		if (listener != null) {
			simpleManager.setUpdateListener(listener);
			partManager.setUpdateListener(listener);
		}
		simpleManager.init(context);
		partManager.init(context);
	}

	/** 数据库文件所在目录(SD卡的u17phone下，清空全部数据时一起删除)，以 "/" 结尾 */
	public static String getDataBasePath() {
		return getSDPath() + "/u17phone/database/";
	}

	/*************************** 界面 ***************************/

	public static LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds to nearest: 1 dip at density 1.5 gives 2 px.
		return (int) (dip * density + 0.5f);
	}

	/** 把设计稿上的像素值按屏幕宽度缩放 */
	public static int getIntForScalX(int value) {
		// Before any context is kept, the system metrics are used instead.
		DisplayMetrics metrics = appContext != null ? appContext.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
		// Uses the shorter side, so the result is the same in both orientations. At a short side
		// of 720, the value 100 becomes 150.
		int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		return (int) (value * (float) screenWidth / DESIGN_SCREEN_WIDTH + 0.5f);
	}

	/** 屏幕（应用可用区域）的大小 */
	public static Vector2Int getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Vector2Int(metrics.widthPixels, metrics.heightPixels);
	}

	/** 显示屏的最大尺寸 */
	public static Vector2Int getMaxWindowDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return getScreenSize(context);
		}
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getRealSize includes the system bars, unlike getScreenSize.
		display.getRealSize(size);
		return new Vector2Int(size.x, size.y);
	}

	/** 测量 View 的大小 */
	public static Vector2Int getViewSize(View view) {
		// UNSPECIFIED measures the size the view wants, with no wrapping limit.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new Vector2Int(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/** 测量 View 的高度, 布局参数给了宽度时按这个宽度折行 */
	public static int getViewHeight(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A negative width means MATCH_PARENT or WRAP_CONTENT, so there is no fixed width to wrap
		// at.
		if (params == null || params.width < 0) {
			return getViewSize(view).height;
		}
		view.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	public static Bitmap getBitmapFromRes(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 读取属性中的字符串，属性是字符串资源引用时取资源的值 */
	public static String getStringFromAttrs(Context context, TypedArray array, int index) {
		TypedValue value = new TypedValue();
		// The string is resolved only when the attribute is a reference with a real id; otherwise
		// the raw attribute string is returned.
		if (array.getValue(index, value) && value.type == TypedValue.TYPE_REFERENCE && value.resourceId != 0) {
			return context.getString(value.resourceId);
		}
		return array.getString(index);
	}

	/** 关闭输入法 */
	public static void closeInputWindow(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view, there is nothing to hide.
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*************************** 网络 ***************************/

	private static NetworkInfo getActiveNetwork(Context context) {
		keepContext(context);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有可用网络 */
	public static boolean isNetWorking(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型的简称："WIFI"、"MOBILE" 等，无网络时为 "UNKOWN"
	 */
	public static String getNetWorkTypeSimpleName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			// Callers compare against this exact spelling.
			return "UNKOWN";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String name = info.getTypeName();
		return name == null ? "UNKOWN" : name.toUpperCase();
	}

	/** 是否连接的是 WIFI */
	public static boolean getWifiConnectionStat(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 本机的 IPv4 地址，没有时返回空串 */
	public static String GetHostIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address in interface order wins.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// 取不到地址
		}
		return "";
	}

	/*************************** 存储 ***************************/

	/** 手机内置存储(SD卡)的根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isInternalSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 内置存储可用空间(字节) */
	public static long getLocalSdcardSpace() {
		// Missing media counts as 0 bytes, so getInternalSDCardEnoughspace reports false.
		if (!isInternalSDCardExists()) {
			return 0;
		}
		return new File(getSDPath()).getUsableSpace();
	}

	public static boolean getInternalSDCardEnoughspace() {
		return getLocalSdcardSpace() >= MIN_SDCARD_SPACE;
	}

	/** 外置SD卡的根目录，没有时返回 null */
	private static File getOutSdcardRoot(Context context) {
		if (context == null) {
			return null;
		}
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs == null) {
			return null;
		}
		// Index 0 is the primary storage, so the search starts at 1.
		for (int i = 1; i < dirs.length; i++) {
			File dir = dirs[i];
			if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
				String path = dir.getAbsolutePath();
				int index = path.indexOf("/Android/data/");
				// Cuts the app-specific tail: "/storage/sd1/Android/data/app/files" becomes
				// "/storage/sd1". When there is no such tail, the directory is used as is.
				return index > 0 ? new File(path.substring(0, index)) : dir;
			}
		}
		return null;
	}

	public static boolean isOutSdcardExists(Context context) {
		keepContext(context);
		return getOutSdcardRoot(context) != null;
	}

	/** 存储位置对应的根目录，不存在时返回 null */
	private static String getRootPath(int pathCode, Context context) {
		if (pathCode == SAVE_PATH_INTERNAL) {
			return isInternalSDCardExists() ? getSDPath() : null;
		} else if (pathCode == SAVE_PATH_EXTERNAL) {
			File root = getOutSdcardRoot(context);
			return root == null ? null : root.getAbsolutePath();
		}
		return null;
	}

	/** 存储位置(0 内置，1 外置)是否存在 */
	public static boolean isSdcardExsits(int pathCode, Context context) {
		keepContext(context);
		return getRootPath(pathCode, context) != null;
	}

	/** 存储位置(0 内置，1 外置)是否空间不足 */
	public static boolean isSdcardNospace(int pathCode) {
		// Uses the kept context; if none was kept, the external root is null and is reported as
		// having no space.
		String root = getRootPath(pathCode, appContext);
		if (root == null) {
			return true;
		}
		return new File(root).getUsableSpace() < MIN_SDCARD_SPACE;
	}

	/** 当前设置的漫画图片存储位置 */
	public static int getImageFileSavePathCode() {
		Boolean local = Config.isComicImageFileSaveLocal;
		// An unset config counts as internal storage.
		return (local == null || local.booleanValue()) ? SAVE_PATH_INTERNAL : SAVE_PATH_EXTERNAL;
	}

	/**
	 * 下载图片的根目录。
	 * ImageManager 自身不保存根目录（其 get/put/delete 都以 basePath 为参数），
	 * 这里只算出目录交给调用者。
	 * @param imageManager 使用该目录的图片管理器
	 * @param pathCode 存储位置(0 内置，1 外置)
	 * @return 根目录，存储不存在时返回空串
	 */
	public static String setImageManagerRootPath(ImageManager imageManager, int pathCode) {
		String root = getRootPath(pathCode, appContext);
		if (root == null) {
			// Returns an empty string, not null, so callers must check for empty.
			return "";
		}
		return root + Config.DOWN_IMAGE_PATH;
	}

	/**
	 * 以给定目录作为图片根目录
	 * @param imageManager 使用该目录的图片管理器
	 * @return 该目录，所在存储不可用时返回空串
	 */
	public static String setImageManagerRootPath(ImageManager imageManager, String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		File dir = new File(path);
		// Accepts an existing directory or one it could create. A path that is an existing file
		// gives "".
		if (dir.isDirectory() || dir.mkdirs()) {
			return path;
		}
		return "";
	}

	/*************************** 其他 ***************************/

	public static boolean IsHasKey(JSONObject json, String key) {
		return json != null && key != null && json.has(key);
	}

	public static Integer[] copy(Integer[] src) {
		// Copies the array only; the Integer elements themselves are shared.
		return src == null ? null : Arrays.copyOf(src, src.length);
	}
}
