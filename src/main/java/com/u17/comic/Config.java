/*
 * Holds app-wide constants (server endpoints, storage paths under the app root, cache sizes,
 * reader modes and state codes) plus one shared instance whose nullable fields cache user
 * preferences. A preference getter whose field is still null goes through getOrLoad, which has
 * readConfigFile parse config.xml under the app's files directory and refill the stored preference
 * fields at once; the getter then uses its own default if the field stays null. Setters change
 * only memory, so saveConfig must run for a change to survive; it rebuilds config.xml from the
 * getters. readConfig loads the file once up front, and the version, Android id and screen size
 * fields are filled lazily from the system.
 */
package com.u17.comic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.u17.comic.model.Version;
import com.u17.core.ULog;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class Config {
	
	public final static String ALIPAY_SERVER_URL = "https://msp.alipay.com/x.htm";
	public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	
	/*******************************路径常量**********************************/
	public final static String APP_ROOT = "/u17phone";

	public final static String SERVER_URL = "http://app.comic-site.example/android/phone/";

	public final static String ERROR_REPORT_URL = "http://app.comic-site.example/android/phone//error_report.php";

	public final static String SERVER_PAYTOALI_URL = "http://pay.comic-site.example/api/index.php";

	public final static String VIPDISCOUNT_URL = "http://app.comic-site.example/pay/ajax.php?mod=pay&act=get_recharge_discount";

	/**
	 * Picks the report address from ULog.currentStage: stage 1 gets a separate report script on
	 * the same host, and any other stage gets ERROR_REPORT_URL.
	 */
	public static String getErrorReportAddress(){
		if(ULog.currentStage == 1){
			return "http://app.comic-site.example/android/phone//error_report_beta.php";
		}else{
			return Config.ERROR_REPORT_URL;
		}
	}

	public final static String SERVER_PAYINFO_URL = "http://pay.comic-site.example/shengpay/telreq.php";

	public final static String SERVER_PAYINFO_URL_VIP_COIN = "http://pay.comic-site.example/shengpay/vip_member_coin_req.php";

	public final static String SERVER_PAYINFO_URL_CHAPTERS_COIN = "http://app.comic-site.example/android/phone/buy_chapter.php";

	public static final String SERVER_RECORD_LIMIT="http://www.comic-site.example/cv/isExceedsLimitByPhone";

	public static final String SERVER_UPLOAD_URL="http://www.comic-site.example/cv/uploadAudioByPhone";
	
	/**
	 * A 2×2 table read as [row][column]: the first row holds two different log scripts, and the
	 * second row holds the same script with type=2 and then type=1.
	 */
	public static final String SERVER_RECORDS_URL[][]={{"recharge_log.php?","coin_log.php?"},{"ticket_log.php?type=2","ticket_log.php?type=1"}};
	//数据文件缓存路径
	public final static String COMICINFO_CACHE_PATH = Config.APP_ROOT + "/cache/comicinfo";
	public final static String CLASSIFY_CACHE_PATH = Config.APP_ROOT + "/cache/classify";
	public final static String CHAPTERDETAIL_CACHE_PATH = Config.APP_ROOT + "/cache/chapterdetail";
	public final static String COMMENT_CACHE_PATH = Config.APP_ROOT + "/cache/comment";
	public final static String HOT_TAG_CACHE_PATH = Config.APP_ROOT + "/cache/tag";
	/**
	 * The only path here with a trailing slash; readConfigFile and saveConfig append it to the
	 * app's files directory and pass that directory with the name config.xml to the file helper.
	 */
	public final static String CONFIG_PATH = Config.APP_ROOT + "/config/";

	//缓存根路径
	public final static String CACHE_ROOT = APP_ROOT + "/cache";

	//程序缓存路径
	public final static String APP_CACHE = CACHE_ROOT + "/app";

	//图片缓存路径
	public final static String COVER_CACHE_PATH = Config.APP_ROOT
			+ "/cache/cover";

	public final static String IMAGE_CACHE_PATH = Config.APP_ROOT
			+ "/cache/image";

	public final static String HISTORY_COVER_PATH = Config.APP_ROOT
			+ "/history/cover";

	public final static String FAVORITE_COVER_PATH = Config.APP_ROOT
			+ "/favorite/cover";

	public final static String SHARE_PATH = Config.APP_ROOT
			+ "/share";

	//下载缓存路径
	public final static String DOWN_COMIC_PATH = APP_ROOT + "/download/comic";

	public final static String DOWN_COVER_PATH = APP_ROOT + "/download/cover";

	public final static String DOWN_TUCAO_PATH = APP_ROOT + "/download/tucao";

	public final static String DOWN_CHAPTER_PATH = APP_ROOT + "/download/chapter";

	public final static String DOWN_IMAGE_PATH = APP_ROOT + "/download/image";
	
	public final static String SINGLE_APK_BEAN_PATH = APP_ROOT + "/download/downloadinfo";
	
	public static String DOWNLOAD_BEAN_IDS = "/ids.properties";
	
	public static String DOWNLOAD_SINGLEAPK_RECORD = "/record.properties";
	
	//独游APK临时方存路径
	public final static String APK_TEMP_PATH = APP_ROOT + "/apk/";
	
	/*******************************数量常量**********************************/
	public final static int TAG_CACHE_ITEM = 1;
	public final static int CLASSIFY_CACHE_ITEM = 100;
	public final static int COMICINFO_CACHE_ITEM = 100;
	public final static int IMAGE_CACHE_ITEM = 100;
	public final static int COVER_CACHE_ITEM = 300;
	public final static int COMMENT_CHCHE_ITEM = 300;
	public final static int MAX_HISTORY_NO = 30;
	public final static int MAX_FAVORITE_NO = 500;
	public final static int MAX_DOWN_COVER_NO = Integer.MAX_VALUE;
	/*******************************其他常量**********************************/
	
	public final static String SNDA_OA_APP_ID="YOUR_SNDA_OA_APP_ID";
	/**
	 * 盛大推荐代码
	 */
	public final static String SNDA_RECOMMEND_APP_ID="YOUR_SNDA_RECOMMEND_APP_ID";
	public final static int ENCRYPT_ROW_NUM = 64;
	public final static int FADING_TIME = 200;
	public static boolean isNeedDialogDownLoadTask=false;
	/**
	 * 基础ID
	 */
	public static final int BASE_ID = 0x00000000;
	public static final int READ_MODE_FAST = 0;
	public static final int READ_MODE_BANLANCE = 1;
	public static final int READ_MODE_NORMAL = 2;
	
	public static final int READ_VIEW_TYPE_GALLERY = 0;
	public static final int READ_VIEW_TYPE_LIST = 1;

	/**
	 * 阅读界面状态代码
	 */
	public final static int READ_STATE_CODE_NORMAL=800001;
	public final static int READ_STATE_CODE_VIPNOTLOGIN=800002;
	public final static int READ_STATE_CODE_FEENOTLOGIN=800003;
	public final static int READ_STATE_CODE_VIPNOTVIPUSER=800004;
	public final static int READ_STATE_CODE_FEE_NOTRECHARGE=800005;	
	public final static int READ_STATE_CODE_CHAPTER_ERROR=800006;	
	public final static int READ_STATE_CODE_CHAPTER_LOADING=800007;
	public final static int READ_STATE_CODE_IMAGE_LOADING=800008;
	public final static int READ_STATE_CODE_IMAGE_LOADERROR=800009;	
	public final static int READ_STATE_CODE_IMAGE_DECODE_FAILED=800010;	
	
	public final static int RQF_PAY = 1;
	public final static int RQF_INSTALL_CHECK = 2;
	
	public final static String REQUEST_PARAM_FILE = "u17_uploadfile";

	public static final int GuideVersion = 2;
	public static final int FAVORITE_REFRESH_VERSION = 6;

	public static int downLoadCount=0;
	public static int INSTALL_STATE = 0;
	/**
	 * Static rather than per instance, but readConfigFile and isComicFileSaveLocal still write it,
	 * so loading the file changes it for every caller.
	 */
	public static Boolean isComicImageFileSaveLocal = true;
	
	private static Config instance = null;

	/**
	 * Creates the single instance on first call and returns it after that; the constructor is
	 * private, so this is the only way to get a Config.
	 */
	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/**
	 * Set by readConfig once it has tried the file. getOrLoad ignores it and decides from whether
	 * a field is null.
	 */
	public boolean isReadConfigFromFile = false;

	/**
	 * A null in any of these boxed fields means "not loaded yet". That is what makes getOrLoad go
	 * to the file, so a setter that stores a value stops later reloads for that field.
	 */
	private String loginKey = null;
	private String loginSite = null;
	private Boolean needComicUpdate = null; // default true;
	private Boolean audioUseChangePage = null;
	private Boolean tucaoVisible = null; // default true;
	private Boolean autoLight = null;
	private Integer readLightValue = null;
	private Boolean readHorizatal = null;

	private Boolean tucaoBarVisible = null;
	private Boolean firstReadComic = null;
	private Boolean firstUseApp = null;
	private Boolean nextPage = null ;
	private Boolean deviceInfoUpload = null;
	private Integer updateComicCount = null;

	private Long checkUpdateTime = null;

	private Integer guideVersion = null;
	
	/**
	 * Starts at 0 rather than null, so getFavoriteRefreshVersion never makes getOrLoad read the
	 * file; the value changes only when some other getter's load or the setter replaces it.
	 */
	private Integer favoriteRefreshVersion = 0;
	private Integer recommendVersion = null;
	/**
	 * 存储上一次版本更新的版本号
	 */
	private Integer oldVersionCode = null;
	
	public Integer versionCode = null;
	public String versionName = null;

	private Integer screenHeight = null;
	private Integer screenWidth = null;

	private String androidId = null;
	
	/**
	 * Keeps 16.2 until readConfigFile runs. After that it holds the file's value, or 12.2 when the
	 * tag is missing.
	 */
	private float tucaoTextSize = 16.2f;
	
	private boolean remind = false;
	
	private boolean needDownloadTost = true;
	
	/**
	 * A primitive, so it starts at 0 and is never null; the same holds for readViewType below.
	 */
	private int readMode;
	
	private int readViewType;
	private Config() {

	}
	/**
	 * 获取或加载配置文件
	 * 
	 * @param context
	 * @return
	 */
	private synchronized Object getOrLoad(Context context, Object value,Object defaultValue) {
		// A null value triggers a full read of config.xml. Any exception (missing directory,
		// malformed XML, a bad number) is swallowed, leaving whatever fields were set before the
		// failure.
		if (value == null) {
			try {
				readConfigFile(context);
			} catch (Exception e) {

			}
		}
		// This tests the parameter, not the field. After a load the parameter is still null, so
		// the first call returns defaultValue even when the file has just filled the field.
		// Callers therefore call twice: once to load, then again with the refreshed field.
		return value == null ? defaultValue : value;
	}

	public int getReadMode(Context context){
		// Boxing the int gives a non-null Integer, so getOrLoad hands back the current readMode
		// unchanged. READ_MODE_BANLANCE is never chosen here; before any file read the result is
		// 0.
		readMode = (Integer)getOrLoad(context, readMode, Integer.valueOf(READ_MODE_BANLANCE));
		ULog.d("Config->", "getReadMode:" + this.readMode);
		return readMode;
	}
	
	public void setReadMode(int readMode){
		this.readMode = readMode;
	}
	
	public int getReadViewType(Context context){
		// As with readMode, the boxed int is never null. The result is the field as it stands, 0
		// before any load, and the gallery default is not chosen here.
		readViewType = (Integer)getOrLoad(context, readViewType, Integer.valueOf(READ_VIEW_TYPE_GALLERY));
		ULog.d("Config->", "getReadViewType:" + this.readViewType);
		return readViewType;
	}
	
	public void setReadViewType(int readViewType){
		this.readViewType = readViewType;
	}
	/**
	 * 获取LoginKey
	 * 
	 * @param context
	 * @return
	 */
	public String getLoginKey(Context context) {
		// First call: if loginKey is null, this loads the file and the result is thrown away.
		// Second call: it sees the field the file filled in, or falls back to "" if no file or tag
		// gave one. Every preference getter below repeats this two-step pattern.
		getOrLoad(context, loginKey, null);
		this.loginKey = (String) getOrLoad(context, loginKey, "");
		ULog.d("Config->", "getLoginKey");
		return loginKey;
	}

	/**
	 * 设置LoginKey
	 * 
	 * @param loginKey
	 */
	public void setLoginKey(String loginKey) {
		ULog.d("Config->", "setLoginKey");
		this.loginKey = loginKey;
	}

	/**
	 * 获取登陆帐号
	 * 
	 * @param context
	 * @return
	 */
	public String getLoginSite(Context context) {
		getOrLoad(context, loginSite, null);
		// With no config.xml both calls read the disk again and return "". The field then holds
		// "", so later calls skip the file.
		this.loginSite = (String) getOrLoad(context, loginSite, "");
		ULog.d("Config->", "getLoginSite:" + this.loginSite);
		return loginSite;
	}

	/**
	 * 设置登陆帐号
	 * 
	 * @param loginSite
	 */
	public void setLoginSite(String loginSite) {
		this.loginSite = loginSite;
		ULog.d("Config->", "setLoginSite:" + this.loginSite);
	}

	public boolean isNeedComicUpdate(Context context) {
		getOrLoad(context, needComicUpdate, null);
		// True is used only when no file exists or reading it failed. A file that lacks the tag
		// already yields true through readConfigFile's own default.
		this.needComicUpdate = (Boolean) getOrLoad(context, needComicUpdate,
				true);
		ULog.d("Config->", "isNeedComicUpdate:" + this.needComicUpdate);
		return needComicUpdate;
	}

	public void setNeedComicUpdate(boolean needComicUpdate) {
		ULog.d("Config->", "setNeedComicUpdate:" + needComicUpdate);
		this.needComicUpdate = needComicUpdate;
	}

	public boolean isAudioUseChangePage(Context context) {
		getOrLoad(context, audioUseChangePage, null);
		this.audioUseChangePage = (Boolean) getOrLoad(context,
				audioUseChangePage, true);
		ULog.d("Config->", "isAudioUseChangePage:" + this.audioUseChangePage);
		return audioUseChangePage;
	}

	public void setAudioUseChangePage(boolean audioUseChangePage) {
		ULog.d("Config->", "setAudioUseChangePage:" + audioUseChangePage);
		this.audioUseChangePage = audioUseChangePage;
	}

	public boolean isTucaoVisible(Context context) {
		getOrLoad(context, tucaoVisible, null);
		this.tucaoVisible = (Boolean) getOrLoad(context, tucaoVisible, true);
		ULog.d("Config->", "isTucaoVisible:" + this.tucaoVisible);
		return tucaoVisible;
	}

	public void setTucaoVisible(boolean tucaoVisible) {
		ULog.d("Config->", "setTucaoVisible:" + tucaoVisible);
		this.tucaoVisible = tucaoVisible;
	}

	public boolean isAutoLight(Context context) {
		getOrLoad(context, autoLight, null);
		this.autoLight = (Boolean) getOrLoad(context, autoLight, true);
		ULog.d("Config->", "isAutoLight:" + this.autoLight);
		return autoLight;
	}

	public void setAutoLight(boolean autoLight) {
		ULog.d("Config->", "setAutoLight:" + autoLight);
		this.autoLight = autoLight;
	}

	public int getReadLightValue(Context context) {
		getOrLoad(context, readLightValue, null);
		// 500 applies only when no file could be read. A file without the readLightValue tag gives
		// 50 instead, so the value you see depends on whether config.xml exists.
		this.readLightValue = (Integer) getOrLoad(context, readLightValue, Integer.valueOf(500));
		ULog.d("Config->", "readLightValue:" + this.readLightValue);
		return readLightValue;
	}

	public void setReadLightValue(int readLightValue) {
		ULog.d("Config->", "setReadLightValue:" + readLightValue);
		this.readLightValue = readLightValue;
	}

	public boolean isReadHorizatal(Context context) {
		getOrLoad(context, readHorizatal, null);
		this.readHorizatal = (Boolean) getOrLoad(context, readHorizatal, true);
		ULog.d("Config->", "isReadHorizatal:" + this.readHorizatal);
		return readHorizatal;
	}

	public void setReadHorizatal(boolean readHorizatal) {
		ULog.d("Config->", "setReadHorizatal:" + readHorizatal);
		this.readHorizatal = readHorizatal;
	}

	public boolean isNextPage(Context context) {
		getOrLoad(context, nextPage, null);
		this.nextPage = (Boolean) getOrLoad(context, nextPage, true);
		return this.nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	public Boolean isTucaoBarVisible(Context context) {
		getOrLoad(context, tucaoBarVisible, null);
		// Unlike the other visibility flags, this one defaults to false both here and when the tag
		// is missing in the file.
		this.tucaoBarVisible = (Boolean) getOrLoad(context, tucaoBarVisible,
				false);
		ULog.d("Config->", "isTucaoBarVisible:" + this.tucaoBarVisible);
		return tucaoBarVisible;
	}

	public void setTucaoBarVisible(boolean tucaoBarVisible) {
		this.tucaoBarVisible = tucaoBarVisible;
		ULog.d("Config->", "setTucaoBarVisible:" + tucaoBarVisible);
	}

	public Boolean isFirstReadComic(Context context) {
		getOrLoad(context, firstReadComic, null);
		this.firstReadComic = (Boolean) getOrLoad(context, firstReadComic, true);
		ULog.d("Config->", "isFirstReadComic:" + this.firstReadComic);
		return firstReadComic;
	}

	public void setFirstReadComic(boolean firstReadComic) {
		ULog.d("Config->", "setFirstReadComic:" + firstReadComic);
		this.firstReadComic = firstReadComic;
	}
	
	public boolean isDeviceInfoUpload(Context context){
		getOrLoad(context, deviceInfoUpload, null);
		// Defaults to false, matching the "uploadDeviceInfo" tag default in readConfigFile.
		this.deviceInfoUpload = (Boolean)getOrLoad(context,deviceInfoUpload, false);
		return this.deviceInfoUpload;
	}
	public void setDeviceInfoUpload(boolean deviceInfoUpload){
		this.deviceInfoUpload = deviceInfoUpload;
		
	}
	
	public Integer getGuideVersion(Context context){
		getOrLoad(context, guideVersion, null);
		// Defaults to 0 here and in the file read. A caller comparing against the GuideVersion
		// constant (2) would therefore see a fresh install as older.
		this.guideVersion = (Integer)getOrLoad(context,guideVersion,0);
		return this.guideVersion;
	}
	
	public void setGuideVersion(int guideVersion){
		this.guideVersion = guideVersion;
	}
	
	public Integer getFavoriteRefreshVersion(Context context){
		// Takes only one call because the field starts at 0 and so never triggers a load. Its
		// value comes from a load caused by another getter, or from the setter.
		this.favoriteRefreshVersion = (Integer)getOrLoad(context, this.favoriteRefreshVersion, 0);
		return this.favoriteRefreshVersion;
	}
	
	public void setFavoriteRefreshVersion(int favoriteRefreshVersion){
		this.favoriteRefreshVersion = favoriteRefreshVersion;
	}
	
	public Boolean isComicFileSaveLocal(Context context){
		// The static field starts as true and is only ever assigned parsed booleans, so getOrLoad
		// does not read the file here.
		isComicImageFileSaveLocal = (Boolean)getOrLoad(context,isComicImageFileSaveLocal,true);
		return isComicImageFileSaveLocal;
	}
	public Boolean isFirstUseApp(Context context) {
		getOrLoad(context, firstUseApp, null);
		this.firstUseApp = (Boolean) getOrLoad(context, firstUseApp,
				true);
		ULog.d("Config->", "isFirstUseApp:" + this.firstUseApp);
		return this.firstUseApp;
	}

	public void setFirstUseApp(boolean firstUseApp) {
		ULog.d("Config->", "setFirstUseApp:" + firstUseApp);
		this.firstUseApp = firstUseApp;
	}

	/**
	 * 是否自动提醒
	 * 
	 * @return
	 */
	public boolean isRemind() {
		// Kept only in memory: readConfigFile and saveConfig never touch remind, so it resets to
		// false with each new instance.
		return remind;
	}

	/**
	 * 设置自动提醒
	 * 
	 * @param remind
	 */
	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	/**
	 * 获取提醒更新漫画个数
	 * 
	 * @param context
	 * @return
	 */
	public int getUpdateComicCount(Context context) {
		getOrLoad(context, updateComicCount, null);
		this.updateComicCount = (Integer) getOrLoad(context,
				updateComicCount, 0);
		ULog.d("Config->", "getUpdateComicCount:" + this.updateComicCount);
		return updateComicCount;
	}

	/**
	 * 设置提醒更新漫画个数
	 * 
	 * @param updateComicCount
	 */
	public void setUpdateComicCount(int updateComicCount) {
		ULog.d("Config->", "setUpdateComicCount:" + updateComicCount);
		// Negative counts are clamped, e.g. -3 is stored as 0 while 5 stays 5. A null or bad value
		// loaded from the file skips this clamp.
		this.updateComicCount = updateComicCount < 0 ? 0 : updateComicCount;
	}

	/**
	 * 获取APK更新包版本号
	 * 
	 * @param context
	 * @return
	 */
	public Integer getOldVersionCode(Context context) {
		getOrLoad(context, oldVersionCode, null);
		// The default getVersionCode(context) is computed before getOrLoad runs, so package info
		// is loaded even when the field already holds a value. With no saved value, the old code
		// equals the installed code.
		this.oldVersionCode = (Integer) getOrLoad(context, oldVersionCode,
				getVersionCode(context));
		return oldVersionCode;
	}

	/**
	 * 设置APK更新包版本号
	 * 
	 * @param oldVersionCode
	 */
	public void setOldVersionCode(Integer oldVersionCode) {
		this.oldVersionCode = oldVersionCode;
	}

	/**
	 * 获取版本推荐版本号
	 * 
	 * @param context
	 * @return
	 */
	public Integer getRecommendVersion(Context context) {
		// Logs before loading, so a first call may print null even though the value returned is
		// filled.
		ULog.d("Config->", "getRecommendVersion:" + this.recommendVersion);
		getOrLoad(context, recommendVersion, null);
		// Falls back to 0 with no file. A file lacking the tag gives 1, so the first-run value
		// depends on whether config.xml exists.
		this.recommendVersion = (Integer) getOrLoad(context, recommendVersion,
				0);
		return recommendVersion;
	}

	/**
	 * 设置版本推荐版本号
	 * 
	 * @param recommendVersion
	 */
	public void setRecommendVersion(Integer recommendVersion) {
		ULog.d("Config->", "setRecommendVersion:" + recommendVersion);
		this.recommendVersion = recommendVersion;
	}

	/**
	 * 获取版本检测时间
	 * 
	 * @param context
	 * @return
	 */
	public Long getCheckUpdateTime(Context context) {
		getOrLoad(context, checkUpdateTime, null);
		this.checkUpdateTime = (Long) getOrLoad(context, checkUpdateTime,
				Long.valueOf(0));
		return checkUpdateTime;
	}

	/**
	 * 设置版本检测时间
	 * 
	 * @param updateCheckTime
	 */
	public void setCheckUpdateTime(Long updateCheckTime) {
		this.checkUpdateTime = updateCheckTime;
	}

	public boolean isNeedDownloadTost() {
		return needDownloadTost;
	}

	public void setNeedDownloadTost(boolean needDownloadTost) {
		this.needDownloadTost = needDownloadTost;
	}

	/*
	 *加载版本号与版本名 
	 */
	private void loadVersionInfo(Context context) {
		try {
			// Looks up this app's own package info. If the lookup throws NameNotFoundException,
			// both fields stay null and the callers below apply their fallbacks.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	public int getVersionCode(Context context) {
		if (versionCode == null) {
			loadVersionInfo(context);
			// Returns 0 if the package lookup failed. The field stays null, so the next call tries
			// the lookup again.
			if (versionCode == null) {
				return 0;
			}
		}
		return versionCode.intValue();
	}

	public String getVersionName(Context context) {
		if (versionName == null) {
			loadVersionInfo(context);
		}
		// Unlike getVersionCode, this has no fallback and returns null if the lookup failed.
		return versionName;
	}

	public String getAndroidId(Context context) {
		if (androidId == null) {
			// Read once and cached in the field for the life of the instance.
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null) {
				// If the system gives no id, a fixed string stands in, so the method never returns
				// null. Every device without an id then shares that same value.
				androidId = String.valueOf("".hashCode());
			}
		}
		return androidId;
	}

	private void loadScreenSize(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Size of the default display in pixels, read when first needed. It is not refreshed on
		// rotation, because the cached fields are never cleared.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	public int getScreenHeight(Context context) {
		if (screenHeight == null) {
			loadScreenSize(context);
			// The width and height come back as boxed ints and are never null, so these zero
			// fallbacks are reached only if loadScreenSize left a field unset.
			if (screenHeight == null) {
				return 0;
			}
		}

		return screenHeight.intValue();
	}

	public int getScreenWidth(Context context) {
		if (screenWidth == null) {
			loadScreenSize(context);
			if (screenWidth == null) {
				return 0;
			}
		}
		return screenWidth.intValue();
	}

	
	
	
	
	public float getTucaoTextSize() {
		return tucaoTextSize;
	}

	public void setTucaoTextSize(float tucaoTextSize) {
		this.tucaoTextSize = tucaoTextSize;
	}

	/**
	 * Static holder for update information, shared by the whole process; it is separate from the
	 * Config instance and is not saved to config.xml.
	 */
	public static class EnterUpdateInfo{
		public static Version updateVersion = null;
		public static Integer recommendUpdateVersion = 0;
	}
	/**
	 * 获取Element item内容
	 * 
	 * @param parentElement
	 *            父节点
	 * @param tagName
	 *            标签名
	 * @param defaultValue
	 *            默认值
	 * @return 默认这个标签在父节点只有一个
	 */
	private synchronized String getElementText(Element parentElement,
			String tagName, String defaultValue) {
		String value = defaultValue;
		// getElementsByTagName searches every descendant, not only direct children, so the first
		// matching element anywhere under the root is used.
		NodeList list = parentElement.getElementsByTagName(tagName);
		if (list.getLength() > 0) {
			Element element = (Element) list.item(0);

			// An empty element such as <loginKey/> has no children and returns the default.
			// Otherwise the value of the first child node is returned, which is the text when the
			// element holds plain text.
			if (element.getChildNodes().getLength() != 0) {
				value = element.getChildNodes().item(0).getNodeValue();
			}
		}

		return value;
	}

	private void readConfigFile(Context context) throws ParserConfigurationException, SAXException, IOException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Asks the parser to reject any document containing a DOCTYPE declaration. A parser
			// without this feature throws; that is ignored and parsing goes on without the
			// setting.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		String dirPath = context.getFilesDir().getAbsolutePath() + CONFIG_PATH;
		NormalFileIO fileIO = new SimpleNormalFileIO();
		// With no config.xml the method returns with every field as it was. Null fields stay null,
		// so each later getter for them checks the disk again.
		if (fileIO.isExist(dirPath, "config.xml")) {
			ULog.d("Config->", "dirPath" + dirPath + "==fileName=>" + "config.xml");
			FileInputStream inputStream = new FileInputStream(fileIO.getFile(dirPath, "config.xml"));
			Document document = factory.newDocumentBuilder().parse(inputStream);
			Element element = document.getDocumentElement();
			// Every field below is overwritten, including values a setter stored but saveConfig
			// has not yet written, so any lazy load replaces unsaved changes.
			this.loginKey = getElementText(element, "loginKey", "");
			ULog.d("Config->", "config: loginKey loaded");
			this.loginSite = getElementText(element, "loginSite", "");
			ULog.d("Config->", "config: loginSite:" + loginSite);
			// parseBoolean yields true only for the text "true" in any letter case; any other
			// text, for example "yes", becomes false.
			this.needComicUpdate = Boolean.parseBoolean(getElementText( element, "isNeedComicUpdate", "true"));
			this.audioUseChangePage = Boolean.parseBoolean(getElementText(element, "isAudioUseChangePage", "true"));
			this.tucaoVisible = Boolean.parseBoolean(getElementText(element, "isTucaoVisible", "true"));
			this.autoLight = Boolean.parseBoolean(getElementText(element, "isAutoLight", "true"));
			this.readHorizatal = Boolean.parseBoolean(getElementText(element, "isReadHorizatal", "true"));
			// parseInt throws on text that is not an integer. That ends the read: fields assigned
			// above keep their new values, fields below keep their old ones, and the stream is
			// left open.
			this.readLightValue = Integer.parseInt(getElementText(element, "readLightValue", "50"));
			this.tucaoBarVisible = Boolean.parseBoolean(getElementText(element, "isTucaoBarVisible", "false"));
			this.firstReadComic = Boolean.parseBoolean(getElementText(element,"isFirstReadComic", "true"));
			this.firstUseApp = Boolean.parseBoolean(getElementText(element,"isFirstUseApp", "true"));
			this.updateComicCount = Integer.parseInt(getElementText(element,"updateComicCount", "0"));
			this.recommendVersion = Integer.parseInt(getElementText(element,"recommendVersion", "1"));
			// The default is the installed version code, so a file that lacks this tag reports no
			// version change.
			this.oldVersionCode = Integer.parseInt(getElementText(element,"oldVersionCode", String.valueOf(getVersionCode(context))));
			this.checkUpdateTime = Long.valueOf(getElementText(element,"checkUpdateTime", String.valueOf(0)));
			// Float.parseFloat accepts a trailing f, so the default "12.2f" parses to 12.2.
			this.tucaoTextSize = Float.parseFloat(getElementText(element,"tucaoTextSize", "12.2f"));
			this.needDownloadTost = Boolean.parseBoolean(getElementText(element, "isNeedDownloadTost", "true"));
			this.guideVersion = Integer.parseInt(getElementText(element, "guideVersion", "0"));
			this.nextPage = Boolean.parseBoolean(getElementText(element, "nextPageSet", "true"));
			this.favoriteRefreshVersion = Integer.parseInt(getElementText(element,"favoriteRefreshVersion", "0"));
			// The tag names in this block must match the ones saveConfig writes ("readmode",
			// "readviewtype", "nextPageSet", "uploadDeviceInfo"), or the saved values are silently
			// replaced by these defaults.
			this.readMode = Integer.parseInt(getElementText(element,"readmode", "0"));
			this.readViewType = Integer.parseInt(getElementText(element, "readviewtype", "1"));
			isComicImageFileSaveLocal=Boolean.parseBoolean(getElementText(element,"isComicImageFileSaveLocal", "true"));
			this.deviceInfoUpload = Boolean.parseBoolean(getElementText(element, "uploadDeviceInfo", "false"));
			
			inputStream.close();
			ULog.d("Config->", "save config:" + firstReadComic);
		}
	}
	
	public synchronized void readConfig(Context context) {
		
		// Reads at most once per instance: the flag ends true after the first call whether the
		// read succeeded or failed, so a failed read is not retried here.
		if (!isReadConfigFromFile) {
			try {
				readConfigFile(context);
			} catch (Exception e) {
				e.printStackTrace();
				isReadConfigFromFile = false;
			}
		}
		isReadConfigFromFile = true;
	}

	public synchronized void saveConfig(Context context) {

		try {
			// Uses the same directory and file name as readConfigFile; the file is created first
			// if it does not yet exist.
			String dirPath = context.getFilesDir().getAbsolutePath() + CONFIG_PATH;
			NormalFileIO fileIO = new SimpleNormalFileIO();
			if(!fileIO.isExist(dirPath, "config.xml")){
				fileIO.create(dirPath, "config.xml");
			}
			// Opening the stream empties the existing file before any XML is written.
			FileOutputStream outputStream = new FileOutputStream(fileIO.getFile(dirPath, "config.xml"));
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStreamWriter);
			// Writes an XML declaration with UTF-8 encoding and standalone set to true; every
			// preference becomes a child element of the root <config>.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "config");

			serializer.startTag("", "loginKey");
			// Values come from the getters, not the fields, so null fields are written as their
			// defaults. A null field's getter can first reload the file, which overwrites any
			// unsaved values in the other fields.
			serializer.text(getLoginKey(context));
			serializer.endTag("", "loginKey");

			serializer.startTag("", "loginSite");
			serializer.text(getLoginSite(context));
			serializer.endTag("", "loginSite");

			serializer.startTag("", "isNeedComicUpdate");
			serializer.text(String.valueOf(isNeedComicUpdate(context)));
			serializer.endTag("", "isNeedComicUpdate");

			serializer.startTag("", "isAudioUseChangePage");
			serializer.text(String.valueOf(isAudioUseChangePage(context)));
			serializer.endTag("", "isAudioUseChangePage");

			serializer.startTag("", "isTucaoVisible");
			serializer.text(String.valueOf(isTucaoVisible(context)));
			serializer.endTag("", "isTucaoVisible");

			serializer.startTag("", "isAutoLight");
			serializer.text(String.valueOf(isAutoLight(context)));
			serializer.endTag("", "isAutoLight");

			serializer.startTag("", "isReadHorizatal");
			serializer.text(String.valueOf(isReadHorizatal(context)));
			serializer.endTag("", "isReadHorizatal");

			serializer.startTag("", "readLightValue");
			serializer.text(String.valueOf(getReadLightValue(context)));
			serializer.endTag("", "readLightValue");

			serializer.startTag("", "isTucaoBarVisible");
			serializer.text(String.valueOf(isTucaoBarVisible(context)));
			serializer.endTag("", "isTucaoBarVisible");

			serializer.startTag("", "isFirstReadComic");
			serializer.text(String.valueOf(isFirstReadComic(context)));
			serializer.endTag("", "isFirstReadComic");
		
			serializer.startTag("", "isFirstUseApp");
			serializer.text(String.valueOf(isFirstUseApp(context)));
			serializer.endTag("", "isFirstUseApp");
			serializer.startTag("", "updateComicCount");
			serializer.text(String.valueOf(getUpdateComicCount(context)));
			serializer.endTag("", "updateComicCount");

			serializer.startTag("", "recommendVersion");
			serializer.text(String.valueOf(getRecommendVersion(context)));
			serializer.endTag("", "recommendVersion");
		
			serializer.startTag("", "checkUpdateTime");
			serializer.text(String.valueOf(getCheckUpdateTime(context)));
			serializer.endTag("", "checkUpdateTime");

			serializer.startTag("", "oldVersionCode");
			serializer.text(String.valueOf(getOldVersionCode(context)));
			serializer.endTag("", "oldVersionCode");

			serializer.startTag("", "tucaoTextSize");
			// Written as Float.toString, e.g. "16.2", which readConfigFile parses back to the same
			// float.
			serializer.text(String.valueOf(getTucaoTextSize()));
			serializer.endTag("", "tucaoTextSize");

			serializer.startTag("", "isNeedDownloadTost");
			serializer.text(String.valueOf(isNeedDownloadTost()));
			serializer.endTag("", "isNeedDownloadTost");

			serializer.startTag("", "guideVersion");
			serializer.text(String.valueOf(getGuideVersion(context)));
			serializer.endTag("", "guideVersion");
			
			serializer.startTag("", "nextPageSet");
			serializer.text(String.valueOf(isNextPage(context)));
			serializer.endTag("", "nextPageSet");
			
			serializer.startTag("", "favoriteRefreshVersion");
			serializer.text(String.valueOf(getFavoriteRefreshVersion(context)));
			serializer.endTag("", "favoriteRefreshVersion");
			
			serializer.startTag("", "isComicImageFileSaveLocal");
			serializer.text(String.valueOf(isComicFileSaveLocal(context)));
			serializer.endTag("", "isComicImageFileSaveLocal");
			
			serializer.startTag("", "readmode");
			// Values come through getReadMode and getReadViewType, so whatever int is held,
			// including one set by a setter, is written as is.
			serializer.text(String.valueOf(getReadMode(context)));
			serializer.endTag("", "readmode");
			
			serializer.startTag("", "readviewtype");
			serializer.text(String.valueOf(getReadViewType(context)));
			serializer.endTag("", "readviewtype");
			
			serializer.startTag("", "uploadDeviceInfo");
			serializer.text(String.valueOf(isDeviceInfoUpload(context)));
			serializer.endTag("", "uploadDeviceInfo");	
			
			serializer.endTag("", "config");
			serializer.endDocument();
			outputStreamWriter.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is logged and otherwise ignored; callers get no signal that the file was
			// not saved.
			ULog.e("Config->", "=保存失败=>" + e.getMessage().toString());
		}

		
	}

}
