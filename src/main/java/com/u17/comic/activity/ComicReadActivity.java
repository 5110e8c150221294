/*
 * Runs the comic reader screen. It takes comic, chapter and image positions from the launching
 * intent and from saved state, asks the chapter preload manager for the comic detail and the
 * chapter detail, and binds both into the read page and its menu, chapter and label panels once
 * both are present. loadChapterData and bindReadData are called again from handler messages,
 * listeners and helper methods until both details exist, and isDataBound limits binding to one
 * pass per chapter. freshHandler messages dismiss panels, show the decode-error dialog, and choose
 * between login, purchase or reload. Lifecycle callbacks push the reading position and history to
 * a log service and a favorites visitor.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.imageloader.ImageCache;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.ReadLog;
import com.u17.comic.model.User;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.pageview.BasePageView;
import com.u17.comic.pageview.ComicReadChapterPageView;
import com.u17.comic.pageview.ComicReadHelpPageView;
import com.u17.comic.pageview.ComicReadLabelPageView;
import com.u17.comic.pageview.ComicReadLightPageView;
import com.u17.comic.pageview.ComicReadPageView;
import com.u17.comic.pageview.ComicReadSoundRecordPage;
import com.u17.comic.pageview.ComicReadUIPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.service.ComicLogStateService;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.QuadCurveMenu;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class ComicReadActivity extends AuthorityReadActivity {

	/**
	 * Static, so all instances share it, and each onCreate replaces it with a menu built on the
	 * newest activity using a 120 dp radius converted to pixels.
	 */
	public static QuadCurveMenu mQuadCurveMenu;

	/**
	 * ComicId
	 */
	Integer comicId = null;

	/**
	 * chapterId
	 */
	Integer chapterId = null;
	/**
	 * imageIndex
	 */
	private Integer imageIndex = null;

	/**
	 * -1 means no position has been recorded yet, so bindReadData falls back to imageIndex.
	 * recordImageView updates it, and it survives recreation under the "curImageIndex" key.
	 */
	Integer curImageIndex = -1;
	/**
	 * the flag of the auto read..
	 */
	private boolean isAutoRead;

	/**
	 * whether a start image index was passed in
	 */
	private boolean fromImageIndex ;

	ComicReadUIPageView uiPageView = null;

	/**
	 * Picks the branch in the add_favorite menu case: true deletes the shelf entry, false adds it.
	 */
	boolean isFavorite;

	BasePageView helpPageView = null;
	BasePageView lightPageView = null;
	ComicReadChapterPageView chapterPageView = null;
	ComicReadLabelPageView labelPageView = null;
	ComicReadSoundRecordPage soundRecordPage;
	Image currentImage;

	/**
	 * Copied once when the instance is built. It gates every ULog.record call in this class.
	 */
	boolean debugLog = ULog.isDebugComicReadActivity;

	ImageTouchProgressUnit touchProgressUnit = null;
	/**
	 * Saved under "update" in onSaveInstanceState and read back in onCreate.
	 */
	boolean needUpdate = true;
	/**
	 * Taken from the application instance when the field is initialised, so it exists before
	 * onCreate runs.
	 */
	private FavoriteManager favoriteManager = U17Comic.getAppInstance().getFavoriteManager();

	/**
	 * the message handler..
	 */

	@Override
	protected void onHandleMessage(Message msg) {
		// The three named constants toggle panels and 800010 handles the decode error. Every other
		// code, including unknown ones, goes through the shared reset in the default branch.
		switch (msg.what) {
		case MESSAGE_UIPANNEL_DISMISS:
			// A state of 1 means the record page should come back once the menu panel has closed.
			if(recordPanelState == 1&&!soundRecordPage.isVisible()){
				soundRecordPage.visible();
			}
			break;
		case MESSAGE_UIRECORDPANNEL_DISMISS:
			// Marks the record panel as closed, then reopens the main menu.
			recordPanelState = 2;
			showUiPanel();
			break;
		case MESSAGE_UITUCAO_SHOULDDISMISS:
			readPageView.setTucaoBtInvisiable();
			break;
		case 800010:// 图片解码错误
			// Read mode 2 never shows the dialog. The static flag stops a second decode error from
			// stacking another dialog while one is marked as shown.
			int readMode = Config.getInstance().getReadMode(this);
			if (readMode != 2&&!isDecodeErrorDialogShow) {
				// Pending image tasks are stopped before the dialog appears, so no more decodes
				// pile up behind it.
				mImageFetcher.setExitTasksEarly(true);
				mImageFetcher.clearNoReferenceTasks();
				AlertDialog dialog = AppUtil.showDecodeErrorDialog(this,
						new ComicReadDecodeErrorDialogListener(this), readMode);
				// The helper can return null, and the flag is set only when a dialog was really
				// shown.
				if(dialog!=null){
					dialog.show();
					isDecodeErrorDialogShow = true;
				}
			}
			break;
		default:
			// Bundle.getInt returns 0 for a missing key, so a message without data resets to
			// chapter 0, position 0. Clearing chapterDetail, curImageIndex and isDataBound makes
			// the next loadChapterData fetch and bind the chapter afresh.
			Bundle bundle = msg.getData();
			chapterId = bundle.getInt("chapterId");
			imageIndex = bundle.getInt("position");
			isNextChapter = true;

			chapterDetail = null;
			curImageIndex = -1;
			isDataBound = false;
			// The looked-up chapter feeds the purchase branch and the debug log in
			// checkAuthorityAndStartRead.
			selectedChapter = mComicChapterPreLoadManager
					.getCurrentChapter(chapterId);

			// Codes outside the listed five only reset the state above and start nothing.
			switch (msg.what) {
			case 800002:
			case 800003:
				startActivityForResult(new Intent(this, U17LoginActivity.class), PASSPORT_REQUEST_CODE);
				break;
			case 800004:
				AppUtil.vipRemind(this,
						getString(R.string.vipread_dilog_message_pay_read), null);
				break;
			case 800005://需要支付章节

				U17Comic.getAppInstance();
				User u1 = U17Comic.getCurrentUser();
				// A logged-in user goes on to buy the chapter. Otherwise the login screen opens
				// with PASSPORT_REQUEST_CODE.
				if(u1 != null){
					processBuyChapter(selectedChapter, comicDetail, u1);
				}else{
					startActivityForResult(new Intent(this, U17LoginActivity.class), PASSPORT_REQUEST_CODE);
				}

				break;
			case 800006:
				// chapterDetail was just cleared, so this asks the preload manager for the chapter
				// again.
				loadChapterData();
				break;
			}

			break;
		}
	}

	/**
	 * Static across instances. The value 2 is stored when the record panel is dismissed or
	 * recording is refused for a logged-out user. The value 1 makes MESSAGE_UIPANNEL_DISMISS
	 * reveal the record page.
	 */
	static int recordPanelState;

	/**
	 * Codes posted to freshHandler. onDestroy removes each of them together with the numeric codes
	 * handled above.
	 */
	public static final int MESSAGE_UIPANNEL_DISMISS = 10002;
	public static final int MESSAGE_UIRECORDPANNEL_DISMISS = 10003;
	public static final int MESSAGE_UITUCAO_SHOULDDISMISS = 10004;

	@Override
	protected void initImageFetcher() {
		// Also called from SwitchReadViewTypeTask on a background thread. The fetcher is the
		// shared application one, so init reconfigures it for every user.
		mImageCacheParams = new ImageCache.ImageCacheParams(this, "lrucache");
		mImageCacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		mImageCacheParams.compressQuality = 100;

		// The disk cache is always off. Read mode 1 also turns off the memory cache and empties
		// the global image cache.
		mImageCacheParams.diskCacheEnabled = false;

		if(Config.getInstance().getReadMode(this) == 1){
			mImageCacheParams.memoryCacheEnabled = false;
			U17Comic.getAppInstance();
			U17Comic.getImageCache().clear();
		}else{
			mImageCacheParams.memoryCacheEnabled = true;
		}

		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		mImageFetcher.init(mImageCacheParams);
		mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		mImageFetcher.setIsCacheableDrawble(false);
		U17Comic.getAppInstance();
		mImageFetcher.setLocalCacheFile(U17Comic.getImageCache());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mImageFetcher and mComicChapterPreLoadManager are used right after super.onCreate, so
		// they must already exist by then.
		super.onCreate(savedInstanceState);
		if (debugLog) {
			ULog.record(logTag+"--onCreate", "onCreate执行了");
		}
		// destroy is called on the shared preload manager before this screen registers its own
		// listeners and loads anything.
		mComicChapterPreLoadManager.destroy();

		// Decode-error handling and both switch tasks set exit-early to true. It has to be false
		// again before images can load.
		mImageFetcher.setExitTasksEarly(false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.acitvity_comic_read);


		// Intent extras are read first, so saved state below can override curImageIndex,
		// comicDetail and the install state.
		readIntentExtras();
		if (savedInstanceState != null
				&& savedInstanceState != null) {
			needUpdate = savedInstanceState.getBoolean("update");
			// The default of -1 keeps the meaning "no recorded position" when the key is missing.
			curImageIndex = savedInstanceState.getInt("curImageIndex", -1);
			Parcelable pComicDetail = savedInstanceState
					.getParcelable("comicDetail");
			if (pComicDetail != null) {
				// A restored comic detail lets loadChapterData skip the comic fetch and go
				// straight to the chapter.
				comicDetail = (ComicDetail) pComicDetail;
			}
			comicInstallState = savedInstanceState.getInt("comicInstallState");
		}

		readContainer = (ViewGroup) findViewById(R.id.read_container);
		loadingBar = (MyProgressBar) findViewById(R.id.loading);
		touchLayer = (ViewGroup) findViewById(R.id.touch_layer);

		mQuadCurveMenu = new QuadCurveMenu(this, null, ContextUtil.dip2px(this, 120));

		touchProgressUnit = new ImageTouchProgressUnit(this);
		// Every panel attaches to readContainer and receives the saved bundle in its own onCreate
		// to restore its state.
		readPageView = new ComicReadPageView(this, readContainer, imageIndex, touchProgressUnit);
		readPageView.setDataVisitStrategy(U17Comic.getDataStratey());
		readPageView.setImageVistStrategy(mImageFetcher);
		readPageView.onCreate(savedInstanceState);

		// The menu and record pages get freshHandler so they can post the dismiss messages handled
		// above.
		uiPageView = new ComicReadUIPageView(this, readContainer, freshHandler);
		uiPageView.onCreate(savedInstanceState);

		helpPageView = new ComicReadHelpPageView(this, readContainer);
		helpPageView.onCreate(savedInstanceState);

		lightPageView = new ComicReadLightPageView(this, readContainer);
		lightPageView.onCreate(savedInstanceState);

		chapterPageView = new ComicReadChapterPageView(this, readContainer);
		chapterPageView.onCreate(savedInstanceState);

		// The label page receives the ids as they are now; later chapter switches do not pass new
		// ids to it from here.
		labelPageView = new ComicReadLabelPageView(this, readContainer,
				comicId, chapterId, imageIndex);
		labelPageView.setDataVisitStrategy(U17Comic.getDataStratey());
		labelPageView.onCreate(savedInstanceState);

		soundRecordPage = new ComicReadSoundRecordPage(this, readContainer,freshHandler);
		soundRecordPage.onCreate(savedInstanceState);


		touchLayer.setOnTouchListener(new ComicReadTouchListener(this));
		loadingBar.setOnClickListener(new ComicReadClickListener(this));
		uiPageView.setOnChangePageListener(new ComicReadPageChangeListener(this));
		uiPageView.setOnMenuClickListener(menuClickListener);
		readPageView.setOnComicDisplayListener(new ComicReadImageDisplayListener(this));
		readPageView.setOnViewPortListener(new ComicReadViewPortListener(this));
		readPageView.setOnCenterTouchListener(new ComicReadCenterTouchListener(this));
		labelPageView.setOnLabelClickListener(new ComicReadLabelClickListener(this));
		// One listener instance serves both the read page and the chapter page, so either one
		// routes chapter changes through the same path.
		ComicReadSwitchChapterListener switchChapterListener=new ComicReadSwitchChapterListener(this);
		readPageView.setSwitchChangerListener(switchChapterListener);
		chapterPageView.setChapterChangerListener(switchChapterListener);
		soundRecordPage.setUploadFileListener(new ComicReadUploadSoundListener(this));

		// Both load listeners are registered before loadChapterData so its results reach this
		// activity.
		mComicChapterPreLoadManager.setComicLoadListener(new ComicReadDetailLoadListener(this));
		mComicChapterPreLoadManager.setChapterDetailLoadListener(new ComicReadChapterLoadListener(this));

		// The saved orientation is applied before the first load, so readPageView lays out in the
		// right direction.
		setHorizontalOrientation(Config.getInstance()
				.isReadHorizatal(this));
		loadChapterData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is required because readIntentExtras reads getIntent. If both details are
		// still held, loadChapterData goes to bindReadData, which returns at once while
		// isDataBound is true.
		setIntent(intent);
		readIntentExtras();
		loadChapterData();
	}

	/**
	 * Saved and restored with the instance and passed to readPageView.setData.
	 */
	private Integer comicInstallState = Config.INSTALL_STATE;

	/** 阅读源sourceTag */

	String sourceTag = "";

	boolean fromCapture;
	/**
	 * Static, so it outlives the activity. isComicCanRecord and showUiPanel compare it with
	 * comicId, and the back key or back button clears it.
	 */
	private static Integer captureComicId = null;

	private void readIntentExtras() {
		Intent intent = getIntent();

		// Missing extras fall back to 0, and "isNext" falls back to true.
		comicId = intent.getIntExtra("comicId", 0);
		chapterId = intent.getIntExtra("chapterId", 0);
		imageIndex = intent.getIntExtra("imageIndex", 0);
		if(imageIndex!=0) {
			fromImageIndex=true;
		}
		isNextChapter = intent.getBooleanExtra("isNext", true);

		if (intent.getBooleanExtra("fromcapture", false)) {
			fromCapture = true;
		}
		// Only an entry flagged with "fromcapture" stores the comic as the recording target.
		if (fromCapture) {
			captureComicId = comicId;
		}
	}

	/**
	 * Tells startPreLoad which direction to preload from chapterId.
	 */
	private boolean isNextChapter = false;


	/**
	 * null means the chapter still has to be fetched. It is filled by startPreLoad here and by the
	 * view-type switch task.
	 */
	WrappedChapterDetail chapterDetail = null;

	/**
	 * 章节准备好了
	 */
	boolean isComicLoaded = false;
	boolean isChapterLoaded = false;
	private ViewGroup readContainer = null;
	private ViewGroup touchLayer = null;
	private MyProgressBar loadingBar = null;

	ComicReadPageView readPageView = null;
	/**
	 * 加载数据
	 */
	final void loadChapterData() {
		// Example: on the first call both details are null, so loadComicDetail starts the comic
		// fetch, and the chapter branch is skipped because isComicLoaded is false. On a later call
		// with comicDetail set, startPreLoad runs; a non-null result recurses once into
		// bindReadData, and null leaves isChapterLoaded false.
		if (comicDetail != null) {
			isComicLoaded = true;
		}
		if (chapterDetail != null) {
			isChapterLoaded = true;
		}
		if (comicDetail != null && chapterDetail != null) {
			bindReadData();
			return;
		}
		if (comicDetail == null) {
			if (debugLog) {
				ULog.record(logTag+" startLoadReadComicInfo()", "execute loadComicInfoFromNet");
			}
			// loadComicDetail clears comicDetail and isComicLoaded, so the chapter branch below
			// cannot run in the same call.
			loadComicDetail(false);
		}

		if (chapterDetail == null) {
			if (debugLog) {
				ULog.record(logTag+" startloadChapterInfoFromNet()", "execute loadChapterInfoFromNet");
			}
			// The chapter is requested only once the comic is known, because bindReadData indexes
			// the comic's chapter list with the chapter's position.
			if (isComicLoaded&& comicDetail != null) {
				chapterDetail = mComicChapterPreLoadManager.startPreLoad(chapterId, isNextChapter);
				if (chapterDetail != null) {
					isChapterLoaded = true;
					// The recursion ends at once because both details are now non-null.
					loadChapterData();
				} else {
					isChapterLoaded = false;
				}
				return;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs. Orientation changes made by this screen go through setHorizontalOrientation.
		ULog.record(logTag+"onConfigurationChanged",
				"onconfigurationchanged");

	}
	static final String logTag = ComicReadActivity.class.getSimpleName();

	@Override
	protected void onStop() {// 当前Activity渐渐消失
		super.onStop();

		if (debugLog) {
			ULog.record(logTag+"--onStop", "onStop()执行了");
		}
		// 当界面变化时候 进行数据的刷新
		if ((chapterDetail != null) && (comicDetail != null)) {
			// The history entry is updated only when the current chapterId matches a named chapter
			// in the comic's list.
			if (!TextUtils.isEmpty(getCurrentChapterName())) {
				FavoriteListItemVisitor historyVisitor = new FavoriteListItemVisitor();
				historyVisitor.setUpdateLastReadData(comicId, chapterDetail
						.getChapterId(), getCurrentChapterName(),
						comicDetail.getChapterList());
				historyVisitor
						.setVisitorListener(new ComicReadFavoriteRefreshListener(this));
				U17Comic.getDataStratey().startVisitor(historyVisitor);
			}
		}

		// A logged-in user also gets an "update" operation on the log service for the whole comic.
		if (U17Comic.getCurrentUser() != null) {
			ComicLogStateService logService = ComicLogStateService
					.getInstance(U17Comic.context);
			logService.setComicDetail(comicDetail);
			logService.setOp("update");
			logService.start();
		}

	}

	@Override
	protected void onDestroy() {
		// The panels release their resources, then the handler queue is cleared so delayed
		// messages cannot arrive at a destroyed screen.
		super.onDestroy();
		if (debugLog) {
			ULog.record(logTag+"--onDestroy()", "onDestroy()执行了");
		}
		readPageView.onDestroy();
		uiPageView.onDestroy();
		soundRecordPage.onDestroy();
		if (mImageFetcher != null) {
			U17Comic.getAppInstance();
			U17Comic.getImageCache().clear();
		}
		mImageFetcher.clearNoReferenceTasks();
		mImageFetcher.clearLruDiskCache();
		freshHandler.removeMessages(MESSAGE_UIPANNEL_DISMISS);
		freshHandler.removeMessages(MESSAGE_UIRECORDPANNEL_DISMISS);
		freshHandler.removeMessages(MESSAGE_UITUCAO_SHOULDDISMISS);
		freshHandler.removeMessages(800010);
		freshHandler.removeMessages(800006);
		freshHandler.removeMessages(800005);
		freshHandler.removeMessages(800003);
		freshHandler.removeMessages(800002);
		freshHandler.removeMessages(800004);
	}

	@Override
	protected boolean canPublishProgress() {

		// Always true, so progress reporting is never suppressed for this screen.
		return true;
	}

	public static final int READ_MODEL_OFFLINE = 2;
	public static final int READ_MODEL_ONLINE = 1;
	/**
	 * Static. bindReadData sets it from chapterDetail.isDownLoaded() every time it binds.
	 */
	public static int READ_MODE = -1;
	public static boolean isDecodeErrorDialogShow = false;
	@Override
	protected void onResume() {
		super.onResume();

		if (debugLog) {
			ULog.record(logTag+"--onResume()", "onResume()执行了" + isFinishing());
		}
		// Forwards the resume to the read page so it can restart its own work.
		readPageView.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (comicDetail != null) {
			if (readPageView != null) {
				// The position is recorded only when the read page reports a non-negative chapter
				// and image, and the history page is flagged to refresh.
				if (readPageView.getDisplayChapterId() >= 0 && readPageView.getDisplayImageIndex() >= 0) {
					U17Comic.getAppInstance().getFavoriteManager().setHistoryPageNeedUpdate(true);
					ComicLogStateService logService = ComicLogStateService
							.getInstance(U17Comic.context);
					logService.setOp("record");
					logService.setChapterId(readPageView.getDisplayChapterId());
					logService.setPosition(readPageView.getDisplayImageIndex());
					logService.setComicDetail(comicDetail);
					logService.start();
				}
			}
		}

		// Runs even when comicDetail is null, so the read page always gets the pause.
		readPageView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones onCreate reads back.
		outState.putBoolean("update", needUpdate);

		if (curImageIndex != null) {
			outState.putInt("curImageIndex", curImageIndex);
		}

		outState.putInt("comicInstallState", comicInstallState);
		if(readPageView!=null){
			readPageView.onSaveInstanceState(outState);
		}
		if(uiPageView!=null){
			uiPageView.onSaveInstanceState(outState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys turn pages only when the setting is on and a chapter has been bound.
		// While the menu is visible, a press just hides it. Every other key goes to the
		// superclass.
		if (Config.getInstance().isAudioUseChangePage(this)) {
			if (isReadReady) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					hideAllPanels();
					if (uiPageView.isVisible()) {
						uiPageView.disVisible();
						return true;
					}
					readPageView.gotToPrePage();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					hideAllPanels();
					if (uiPageView.isVisible()) {
						uiPageView.disVisible();
						return true;
					}
					readPageView.goToNextPage();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadComicDetail(boolean isUpdate) {
		// With no comic detail cached in the manager, a first load switches the manager to its
		// new-load model. Updates keep the current model.
		if (!isUpdate) {
			if (mComicChapterPreLoadManager.getCurrentComicDetail() == null) {
				mComicChapterPreLoadManager.loadNetModel = ComicPreLoadManager.COMICINFO_LOAD_MODEL_NEW;
			}
		}
		isComicLoaded = false;
		// Clearing the detail stops loadChapterData from binding stale data until the manager
		// returns the new one.
		comicDetail = null;
		mComicChapterPreLoadManager.loadCurrentComicDetail(comicId, isUpdate);
	}

	void showLoading(String loadInfo) {
		// null hides the bar. Text arriving after both details have loaded is ignored, so late
		// progress does not bring the bar back.
		if (loadInfo == null) {
			loadingBar.setVisibility(View.GONE);
		}else if(isChapterLoaded&&isComicLoaded){
			return;
		} else {
			loadingBar.setVisibility(View.VISIBLE);
			loadingBar.setProgressInfo(loadInfo);
		}
	}

	private String getCurrentChapterName() {
		// Linear search on the chapterId field. Returns null when the list is null or nothing
		// matches. comicDetail and chapterId must both be non-null.
		List<Chapter> chapterList = comicDetail.getChapterList();

		if (chapterList != null) {
			for (Chapter chapter : chapterList) {
				if (chapter.getChapterId() == chapterId.intValue()) {
					return chapter.getName();
				}
			}
		}
		return null;
	}

	private void addToShelf() {
		// The dialog is expected to be closed by ComicReadAddShelfListener when the insert
		// finishes.
		showProgressDialog("书架","正在添加到书架....");
		favoriteManager.insertOrUpdateFavoriteItem(
				comicDetail, new ComicReadAddShelfListener(ComicReadActivity.this), false);
	}

	private void addReadLog(int comicId, int chapterId, int imageId, int pageNo) {
		if (U17Comic.getCurrentUser() != null) {
			// The constructor takes comic, image, chapter, page, an order that differs from this
			// method's parameters. The log is sent only for a logged-in user.
			ReadLog readLog = new ReadLog(comicId, imageId, chapterId, pageNo);
			ComicLogStateService logService = ComicLogStateService
					.getInstance(U17Comic.context);
			logService.setOp("add");
			logService.setReadLog(readLog);
			logService.setComicDetail(comicDetail);
			logService.start();
		}
	}

	/**
	 * comicDetail, chapterDetail, currentImage and a logged-in user must all be non-null. The page
	 * sent is 1-based, so curImageIndex 0 becomes page 1. The single-argument URLEncoder.encode
	 * uses the platform default charset.
	 */
	void uploadSoundFile(File file) {
		showProgressDialog("上传中", "正在上传音频文件,请稍候...");
		HashMap<String, String> postData = new HashMap<>();
		postData.put("file", file.getAbsolutePath());
		JsonVisitor uploadVisitor = new JsonVisitor(this);
		uploadVisitor.setUrl(NetAccessURL.getUploadSoundUrl(this, comicDetail.getComicId().intValue(),
				chapterDetail.getChapterId(), currentImage.getImageId(),
				URLEncoder.encode(uiPageView.getChapterName()),
				curImageIndex.intValue() + 1, U17Comic.getCurrentUser().getUserId().intValue(),
				URLEncoder.encode(comicDetail.getName())));
		uploadVisitor.setPostData(postData);
		uploadVisitor.setVisitorListener(new ComicReadVoiceUploadListener(this));
		U17Comic.getDataStratey().startVisitor(uploadVisitor);
	}

	/**
	 * isDataBound guards one bind per chapter. isReadReady turns on volume-key paging after the
	 * first bind.
	 */
	boolean isDataBound = false;
	boolean isReadReady = false;

	final void bindReadData() {
		// Missing data goes back through loadChapterData, which may start fetches instead of
		// binding.
		if ((comicDetail == null) || (chapterDetail == null)) {
			loadChapterData();
			return;
		}
		// Cleared by onChangeToChapter, the handler's default branch, clearChapterState and
		// resetReadPages so the next chapter can bind.
		if (!isDataBound) {
			isDataBound = true;
		} else {
			return;
		}
		showLoading(null);

		// -1 skips the favourite lookup. The intent default of 0 still queries.
		if(comicId!=-1){
			favoriteManager.isCurrentComicFavoriteItem(comicId, new ComicReadFavoriteStateListener(this));
		}

		readPageView.visible();

		// Example: an intent imageIndex of 5 with curImageIndex -1 gives 5. If recordImageView had
		// stored 12 and the activity was recreated, 12 wins.
		int pIndex = imageIndex;
		if (curImageIndex != -1) {
			pIndex = curImageIndex;
		}
		// The same index selects the chapter in getChapterList for uiPageView, so it must be a
		// valid position in that list.
		int currentComicChapterIndex = mComicChapterPreLoadManager.getCurrentComicChapterIndex(chapterDetail.getChapterId());
		if(chapterDetail.isDownLoaded()){
			READ_MODE = READ_MODEL_OFFLINE;
		}else{
			READ_MODE = READ_MODEL_ONLINE;
		}
		readPageView.setData(chapterDetail,currentComicChapterIndex, comicDetail,
				comicInstallState, pIndex, freshHandler,fromImageIndex,isAutoRead,sourceTag);

		uiPageView.setDatas(comicDetail, comicDetail.getChapterList().get(currentComicChapterIndex), chapterDetail);
		uiPageView.setPosition(pIndex);
		chapterPageView.setData(comicDetail, chapterDetail);
		isReadReady = true;

		User user = U17Comic.getCurrentUser();

		if (isComicCanRecord()) {
			uiPageView.setRecordToggleVisiable(true);
		}

		// Entering from capture starts the recording check at once. Without a user, a dialog is
		// shown and the record state is set to 2.
		if (isComicCanRecord() && fromCapture) {
			if (user == null) {
				AppUtil.showDialog(this, "提示", "请先登陆再使用配音功能", 0);
				recordPanelState = 2;
			} else {
				checkUserCanRecord();
			}
		}
	}

	public boolean isComicCanRecord() {


		// Needs comicDetail to be non-null. Recording is allowed only when the comic's flag is 1
		// and this comic is the one stored as the capture target.
		return comicDetail.getIsCanRecord() == 1 && captureComicId == comicId;
	}

	private void setHorizontalOrientation(boolean isPortrait) {
		// true turns a portrait request into landscape, and false does the reverse. When the
		// requested orientation is anything else, such as unspecified, nothing changes and no
		// relayout happens.
		if (isPortrait && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			readPageView.reLayoutImageView(isPortrait);
		} else if (!isPortrait && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			readPageView.reLayoutImageView(isPortrait);
		}
	}

	/**
	 * 跳转到章节阅读
	 */
	public void onChangeToChapter(Chapter chapter, ComicDetail comicDetail,
			int imageIndex,boolean isNextChapter,boolean isAutoRead) {
		// Only chapter state is reset. The held comicDetail stays, so loadChapterData goes
		// straight to startPreLoad with the new id and direction.
		chapterId = chapter.getChapterId();
		this.imageIndex = imageIndex;
		fromImageIndex = false;
		this.isNextChapter = isNextChapter;
		chapterDetail = null;
		curImageIndex = -1;
		isDataBound = false;
		this.isAutoRead = isAutoRead;
		loadChapterData();
	}

	@Override
	public void refreshComicInfo() {
		// Passes true, so the manager's load model is left alone, but comicDetail is still cleared
		// before the reload.
		loadComicDetail(true);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Each back press closes one panel, in the order light, chapter, label, help,
				// menu. Only when none is open is the capture target cleared and the press handed
				// to the superclass.
				if (lightPageView.isVisible()) {
					lightPageView.disVisible();
					return true;
				} else if (chapterPageView.isVisible()) {
					chapterPageView.disVisible();
					return true;
				} else if (labelPageView.isVisible()) {
					labelPageView.disVisible();
					return true;
				} else if (helpPageView.isVisible()) {
					helpPageView.disVisible();
					return true;
				} else if (uiPageView.isVisible()) {
					uiPageView.disVisible();
					return true;
				} else if (captureComicId != null) {
					captureComicId = null;
				}

				return super.onKeyUp(keyCode, event);
			case KeyEvent.KEYCODE_MENU:
			// The menu key first closes secondary panels, then hides the menu, hides the record
			// page, or opens the menu, in that priority.
			hideAllPanels();
			if (uiPageView.isVisible()) {
				uiPageView.disVisible();
			} else if (soundRecordPage != null&& soundRecordPage.isVisible()) {
				soundRecordPage.disVisible();
			} else {
				showUiPanel();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	final void showUiPanel() {
		if (uiPageView != null) {
			uiPageView.visible();

			// The record button shows only while this comic is the stored capture target.
			if (captureComicId != null && captureComicId.equals(comicId)) {
				uiPageView.setRecVisible();
			}
		}
	}

	private void hideAllPanels() {
		// Only the first visible one of light, chapter and label closes per call. The help page is
		// checked separately.
		if (lightPageView.isVisible()) {
			lightPageView.disVisible();
		} else if (chapterPageView.isVisible()) {
			chapterPageView.disVisible();
		} else if (labelPageView.isVisible()) {
			labelPageView.disVisible();
		}

		if (helpPageView.isVisible()) {
			helpPageView.disVisible();
		}
	}

	/**
	 * 开始加载数据
	 */
	@Override
	public boolean checkAuthorityAndStartRead() {
		// With debug logging on, selectedChapter and comicDetail must be non-null here.
		if (debugLog) {
			ULog.record(logTag+"--checkAuthorityAndStartRead", selectedChapter.getName()
					+ "--" + comicDetail.getName());
		}
		loadChapterData();
		return true;
	}


	private ControlPannelClickListener menuClickListener = new ControlPannelClickListener();

	public class ControlPannelClickListener implements
			ComicReadUIPageView.OnMenuClickListenner {
		final ComicReadActivity activity = ComicReadActivity.this;

		@Override
		public void onMenuClick(int id) {

			// Every branch falls through to the check at the end, so the menu panel closes after
			// any item.
			switch (id) {
			case R.id.read_mode_btn:// 切换阅读模式
				new SwitchReadMode().execute();
				break;
			case R.id.change_read_type:
				new SwitchReadViewTypeTask().execute();
				break;
			case R.id.wall_paper:
				Bitmap bitmap = readPageView.getDisplayBitmap();
				// A null bitmap means no page is displayed yet, so the wallpaper task is not
				// started.
				if (bitmap == null) {
					displayToast("请等待漫画加载完毕后再设置壁纸");
				} else {
					new WallpaperSetTask().execute(bitmap);
				}
				break;
			case R.id.orentation:// 切换屏幕方向

				// Re-reads the saved orientation setting and applies it, then makes sure the help
				// page is showing.
				setHorizontalOrientation(Config.getInstance().isReadHorizatal(ComicReadActivity.this));
				if (!helpPageView.isVisible()) {
					helpPageView.visible();
				}

				break;
			case R.id.back_btn:
				// A capture entry opens the comic info screen before this one finishes, and the
				// capture target is cleared in both cases.
				if (fromCapture) {
					Intent intent = new Intent(ComicReadActivity.this,
							ComicInfoActivity.class);
					intent.putExtra("comic_id", comicDetail.getComicId());
					startActivity(intent);
				}
				finish();

				if (captureComicId != null) {
					captureComicId = null;
				}
				break;
			case R.id.chapter_menu_btn:
				chapterPageView.visible();
				break;
			case R.id.my_label:
				labelPageView.visible();
				break;
			case R.id.light:
				lightPageView.visible();
				break;

			case R.id.pageview_pannel_recordtoggle:

				User user = U17Comic.getCurrentUser();

				// A logged-in user on a recordable comic goes to the server check. A logged-out
				// user gets the dialog and record state 2.
				if(user!=null&&isComicCanRecord()){
					uiPageView.setRecordToggleVisiable(true);
					checkUserCanRecord();
				}

				if (user == null) {
					AppUtil.showDialog(ComicReadActivity.this, "提示",
							"请先登陆再使用配音功能", 0);
					recordPanelState = 2;
				}

				break;
			case R.id.add_favorite:

				if(isFavorite){
					showProgressDialog("删除中","正在删除中....");
					favoriteManager.deleteFavoriteItem(
							comicDetail, new ComicReadDeleteFavoriteListener(this));
				}else{
					addToShelf();
				}
				break;
			case R.id.add_label:
				if(chapterDetail!=null&&comicDetail!=null){
					// Any result code other than 800001 shows the chapter's message instead of
					// adding a label. curImageIndex must be a valid index into the chapter's
					// images.
					if(chapterDetail.getJsonResult().getCode()!=800001){
						displayToast(chapterDetail.getJsonResult().getMessage());
					}else{
						FavoriteLabelItem labelItem = new FavoriteLabelItem();
						labelItem.setId(chapterDetail.getChapterDetail().getImages().get(curImageIndex).getImageId());
						labelItem.setChapterId(chapterDetail.getChapterId());
						labelItem.setChpaterName(getCurrentChapterName());
						labelItem.setComicId(comicDetail.getComicId());
						labelItem.setComicName(comicDetail.getName());
						// The creation time is stored in whole seconds.
						labelItem.setCreateTime(System.currentTimeMillis()/1000);
						labelItem.setPage(curImageIndex);

						FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();

						visitor.setAddLabel(labelItem);

						showProgressDialog("书签","正在添加书签...");

						visitor.setVisitorListener(new ComicReadAddLabelListener(ComicReadActivity.this,labelItem));

						U17Comic.getDataStratey().startVisitor(visitor);
					}
				}

				break;
			}
			if (uiPageView.isVisible()) {
				uiPageView.disVisible();
			}
		}
	}

	public void checkUserCanRecord() {
		// Needs a logged-in user for the user id. ComicReadRecordListener receives the server's
		// answer.
		showProgressDialog("正在准备录音", "请稍候");
		JsonVisitor recordVisitor = new JsonVisitor(this);
		recordVisitor.setUrl(NetAccessURL.getIsRecordLimit(
				ComicReadActivity.this, U17Comic.getCurrentUser().getUserId()));
		recordVisitor
				.setVisitorListener(new ComicReadRecordListener(this));

		U17Comic.getDataStratey().startVisitor(recordVisitor);

	}

	/**
	 * The dialog text follows the read mode currently held in Config. Caches are cleared and the
	 * config is saved off the main thread, then the fetcher is re-enabled and the mode change
	 * finishes after a 3 s delayed task.
	 */
	public class SwitchReadMode extends AsyncTask<Void, Void, Boolean>{
		final ComicReadActivity activity = ComicReadActivity.this;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			readPageView.setVisibility(View.INVISIBLE);
			if(Config.getInstance().getReadMode(ComicReadActivity.this) == 1){
				showProgressDialog("切换阅读模式", "正在切换到均衡模式");
			}else if(Config.getInstance().getReadMode(ComicReadActivity.this) == 0){
				showProgressDialog("切换阅读模式", "正在切换到极速模式");
			}else{
				showProgressDialog("切换阅读模式", "正在切换到兼容模式");
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.clearNoReferenceTasks();
			mImageFetcher.clearLruDiskCache();
			U17Comic.getImageCache().clear();
			Config.getInstance().saveConfig(ComicReadActivity.this);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mImageFetcher.setExitTasksEarly(false);
			readPageView.changeReadMode();
			freshHandler.postDelayed(new ComicReadSwitchModeTask(this), 3000L);
		}
	}

	/**
	 * In view type 0, the current chapter is taken from the list view before caches are cleared.
	 * The fetcher is rebuilt in the background, the read page is cleared and switched after it
	 * finishes, and a 2 s delayed task completes the change.
	 */
	public class SwitchReadViewTypeTask extends AsyncTask<Void, Void, Boolean>{
		final ComicReadActivity activity = ComicReadActivity.this;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			readPageView.setVisibility(View.INVISIBLE);
			if (Config.getInstance().getReadViewType(
					ComicReadActivity.this) == 1) {
				showProgressDialog("切换翻页模式", "正在切换到卷纸模式");
			} else {
				showProgressDialog("切换翻页模式", "正在切换到平推模式");
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			int readViewType = Config.getInstance()
					.getReadViewType(ComicReadActivity.this);
			if (readViewType == 0) {
				chapterDetail = null;
				chapterDetail = readPageView
						.getListModeCurrentChapterDetail();

			}
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.clearNoReferenceTasks();
			mImageFetcher.clearLruDiskCache();
			initImageFetcher();
			U17Comic.getImageCache().clear();
			Config.getInstance().saveConfig(ComicReadActivity.this);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			readPageView.clearData();
			mImageFetcher.setExitTasksEarly(false);
			readPageView.changReadView();
			freshHandler.postDelayed(new ComicReadSwitchViewTypeTask(this), 2000L);
		}
	}

	// 设置壁纸

	private final class WallpaperSetTask extends AsyncTask {
		/**
		 * 准备工作
		 */
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("设置壁纸", "正在设置壁纸...");
		}

		/**
		 * 在后台进行设置壁纸
		 */
		@Override
		protected final Object doInBackground(Object... params) {
			// Starts as the error text, which an IOException returns. The one-second sleep keeps
			// the progress dialog on screen after setWallpaper returns.
			String result = "壁纸设置错误";
			try {
				setWallpaper((Bitmap) params[0]);
				Thread.sleep(1000);
			} catch (IOException e) {
				return result;
			} catch (Exception e) {

			}
			result = "壁纸设置成功";
			return result;
		}

		/**
		 * 壁纸设置完成后的操作
		 */
		@Override
		protected final void onPostExecute(Object result) {
			// Runs on the main thread, so it can close the dialog and show the result text.
			dismissProgressDialog();
			displayToast(result.toString());
		}

	}


	/**
	 * Request code passed with every login screen this activity starts.
	 */
	private static final int PASSPORT_REQUEST_CODE = 10001;

	/** 加载条点击：数据未加载好时重新加载，否则切换菜单面板 */
	static void toggleControls(ComicReadActivity activity) {
		// Example: with comicDetail loaded but chapterDetail null, a tap on the loading bar
		// retries the load. Once both are present, the same tap toggles the menu.
		if (activity.comicDetail == null || activity.chapterDetail == null) {
			activity.loadChapterData();
		} else if (activity.uiPageView.isVisible()) {
			activity.uiPageView.disVisible();
		} else {
			activity.showUiPanel();
		}
	}

	/** 新章节数据到达前清除已绑定的状态 */
	static void clearChapterState(ComicReadActivity activity) {
		activity.isDataBound = false;
		// isChapterLoaded is set to true while binding is reopened, so showLoading ignores
		// progress text whenever the comic is also loaded.
		activity.isChapterLoaded = true;
	}

	/** 重新绑定阅读页前收起各个面板 */
	static void resetReadPages(ComicReadActivity activity) {
		activity.isDataBound = false;
		// Reopens binding and closes secondary panels, so the next bindReadData runs in full.
		activity.hideAllPanels();
	}

	/** 刷新是否已在书架的状态 */
	static void refreshFavoriteState(ComicReadActivity activity) {
		// Guards against both a missing id and the -1 value before asking the favourite manager.
		if (activity.comicId != null && activity.comicId.intValue() != -1) {
			activity.favoriteManager.isCurrentComicFavoriteItem(activity.comicId,
					new ComicReadFavoriteStateListener(activity));
		}
	}

	/** 收起菜单面板(打开录音面板时) */
	static void hideRecordPanel(ComicReadActivity activity) {
		// Hides only the menu panel. The record page itself is left as it is.
		if (activity.uiPageView.isVisible()) {
			activity.uiPageView.disVisible();
		}
	}

	/** 记录看到的图片(阅读记录，登录后同步) */
	static void recordImageView(ComicReadActivity activity, Integer comicId, int chapterId,
			int imageId, int index) {
		// The index is stored before logging, so label creation and sound upload use the newest
		// position. It is passed as a 0-based page number.
		activity.curImageIndex = index;
		activity.addReadLog(comicId.intValue(), chapterId, imageId, index);
	}
}
