/*
 * Shows a locally stored comic one chapter at a time. It reads the comic name, the chapter folder
 * paths and the start position from the launching intent's "comic" bundle. It lists the image
 * files of the current chapter folder on a background task and caches that list per folder path.
 * It then hands the data to the reading page view and the control-panel page view. Moving to
 * another chapter starts this same activity with a new bundle and finishes the current one, while
 * saved state keeps the image index, comic name and chapter list across recreation.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.imageloader.ImageCache;
import com.u17.comic.pageview.BasePageView;
import com.u17.comic.pageview.ComicLocalReadPageView;
import com.u17.comic.pageview.ComicLocalReadUIPageView;
import com.u17.comic.pageview.ComicReadHelpPageView;
import com.u17.comic.pageview.ComicReadLightPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.core.ULog;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 本地漫画阅读Activity 保存界面状态
 * */
public class ComicLocalReadActivity extends BaseActivity implements
		ComicLocalReadPageView.ChapterChangeListener {
	private static final String logTag = ComicLocalReadActivity.class
			.getSimpleName();
	private FrameLayout readContainer;
	private FrameLayout touchLayer;
	BasePageView helpPageView;
	BasePageView lightPageView;
	ImageTouchProgressUnit progressUnit;
	private ImageCache.ImageCacheParams imageCacheParams;
	/**
	 * comicName 是漫画名称 ，chapterImages当前展示的某一章的所有页的地址
	 * 
	 */
	String comicName = "";
	private List<String> chapterImages = new ArrayList<String>();
	ArrayList<String> chapterList = new ArrayList<String>();
	/**
	 * Keyed by the chapter folder path taken from chapterList; an entry is only added when absent,
	 * so the first listing of a folder is reused for the life of this activity.
	 */
	private HashMap<String, ArrayList<String>> chapterImagesCache = 
			new HashMap<String, ArrayList<String>>();

	/** 当前展示的某一页 **/
	Integer curImageIndex = null;
	private ControlPannelClickListener controlPannelClickListener;

	private static boolean debug = ULog.isDebugComicLocalReadActivity;

	/** 当前展示的某一章 **/
	private int currentChapterIndex;
	Integer savedChapterIndex = -1;

	/***
	 * initImageIndex 从固定位置进入漫画时的index
	 */
	private int initImageIndex;
	boolean started = false;

	/****
	 * readPageView handle read pageview, uiPageView handle control panel,
	 * like tool bar, seek bar...
	 */
	ComicLocalReadPageView readPageView;
	ComicLocalReadUIPageView uiPageView;

	public ComicLocalReadActivity() {
		controlPannelClickListener = new ControlPannelClickListener();
	}

	/** 只保留较大的索引 **/
	void updateSavedChapterIndex(int index) {
		if (savedChapterIndex == null) {
			savedChapterIndex = index;
		} else if (index > savedChapterIndex.intValue()) {
			savedChapterIndex = index;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the intent fields are read first, saved state then overrides the image
		// index, comic name and chapter list, and the views are built before listeners and
		// orientation use them. Reading starts at the restored curImageIndex when present,
		// otherwise at initImageIndex from the intent.
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.acitvity_comic_read);
		handleNewIntent();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		initViews(savedInstanceState);
		setListener();
		applyOrientation(Config.getInstance().isReadHorizatal(this));
		getChapterInfoAndStartToRead(
				currentChapterIndex,
				curImageIndex == null ? initImageIndex : curImageIndex
						.intValue());
	}

	@Override
	public void initImageFetcher() {
		// Reconfigures the app-wide image fetcher for local reading, with a quarter of memory for
		// its cache, JPEG at quality 70, no local cache file and non-cacheable drawables.
		imageCacheParams = new ImageCache.ImageCacheParams(this,
				"localread");
		imageCacheParams.setMemeryCacheSizePercent(0.25f);
		imageCacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
		imageCacheParams.compressQuality = 70;
		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		mImageFetcher.setLocalCacheFile(null);
		mImageFetcher.setLoadingBitmap(R.drawable.app_bg_patch);
		mImageFetcher.setIsCacheableDrawble(false);
		mImageFetcher.init(imageCacheParams);
	}

	private void applyOrientation(boolean isHorizatal) {
		// 1 and 0 are Android's portrait and landscape request values, so the orientation flips
		// only when the current request is the opposite one. An unspecified request (-1) is left
		// unchanged, and the read view is re-laid out only when a flip happens.
		if (isHorizatal && getRequestedOrientation() == 1) {
			setRequestedOrientation(0);
			readPageView.reLayoutImageView(isHorizatal);
		} else if (!isHorizatal && getRequestedOrientation() == 0) {
			setRequestedOrientation(1);
			readPageView.reLayoutImageView(isHorizatal);
		}
	}

	public void setListener() {
		// Touches go to the overlay layer above the read container, not to the page views
		// directly.
		touchLayer.setOnTouchListener(new ComicLocalReadTouchListener(this));
		uiPageView.setOnChangePageListener(new ComicLocalPageChangeListener(
				this));
		// 注意是 uiPageView
		uiPageView.setOnMenuClickListener(controlPannelClickListener);
		readPageView.setChapterChangerListener(this);

		readPageView
				.setOnComicDisplayListener(new ComicLocalImageDisplayListener(
						this));
		readPageView.setOnViewPortListener(new ComicLocalViewPortListener(this));
		readPageView
				.setOnCenterTouchListener(new ComicLocalCenterTouchListener(
						this));

	}

	public void initViews(Bundle bundle) {
		readContainer = (FrameLayout) findViewById(R.id.read_container);
		touchLayer = (FrameLayout) findViewById(R.id.touch_layer);
		progressUnit = new ImageTouchProgressUnit(this);
		// mImageFetcher and hasNoNameChapter must already be set here, because they are passed
		// into the read view at construction.
		readPageView = new ComicLocalReadPageView(this, readContainer,
				initImageIndex, progressUnit, mImageFetcher, hasNoNameChapter);
		readPageView.setChapterChangerListener(this);
		readPageView.onCreate(bundle);

		uiPageView = new ComicLocalReadUIPageView(this, readContainer);
		uiPageView.onCreate(bundle);

		helpPageView = new ComicReadHelpPageView(this, readContainer);
		helpPageView.onCreate(bundle);

		lightPageView = new ComicReadLightPageView(this, readContainer);
		lightPageView.onCreate(bundle);

	}

	private void restoreState(Bundle state) {

		if (state != null) {

			// A missing key gives -1, which still counts as a non-null start index in onCreate.
			curImageIndex = state.getInt("curImageIndex", -1);
			comicName = state.getString("comicName");
			chapterList = state
					.getStringArrayList("chapterList");

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Applies the same saved values again after onCreate has already started reading with
		// them.
		restoreState(state);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent lets handleNewIntent read the new bundle, but only the
		// fields are updated here and reading is not restarted.
		setIntent(intent);
		handleNewIntent();

	}

	private boolean hasNoNameChapter = false;
	public void handleNewIntent() {
		Intent intent = this.getIntent();
		// The "comic" bundle is required. The chapter index defaults to 0 when absent, and the
		// start image index defaults to 0 through getInt.
		Bundle bundle = intent.getBundleExtra("comic");
		comicName = bundle.getString("comicName");
		chapterList = bundle
				.getStringArrayList("chapterList");

		currentChapterIndex = bundle
				.getInt("currentChapterIndex", 0);
		initImageIndex = bundle.getInt("initImageIndex");
		hasNoNameChapter = bundle.getBoolean("hasNoNameChapter", false);

	}

	public class ControlPannelClickListener implements
			ComicLocalReadUIPageView.OnMenuClickListenner {

		@Override
		public void onMenuClick(int viewId) {

			switch (viewId) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.ll_help:
				if (!helpPageView.isVisible()) {
					helpPageView.visible();
				} else {
					helpPageView.disVisible();
				}
				break;
			case R.id.orentation:

				// Re-reads the configured orientation and then makes sure the help overlay is
				// showing.
				applyOrientation(Config.getInstance().isReadHorizatal(
						ComicLocalReadActivity.this));
				if (!helpPageView.isVisible()) {
					helpPageView.visible();
				}
				break;
			case R.id.light:
				lightPageView.visible();
				break;
			case R.id.wall_paper:
					// A wallpaper is set only once a bitmap is on screen; otherwise the user is
					// asked to wait.
					Bitmap curBitmap = readPageView.getDisplayBitmap();
					if (curBitmap == null) {
						displayToast("请等待漫画加载完毕后再设置壁纸");
					} else {
						new SetWallpaperTask().execute(curBitmap);
					}
				break;
			default:
			}

		}
	};

	@Override
	public void displayToast(String msg) {
		// The number 2000 is passed straight through as the toast duration argument.
		Toast toast = Toast.makeText(this, msg, 2000);
		toast.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// curImageIndex is unboxed here; getChapterInfoAndStartToRead assigns it during onCreate,
		// before any save can happen.
		outState.putInt("curImageIndex", curImageIndex);
		outState.putString("comicName", comicName);
		outState.putStringArrayList("chapterList",
				chapterList);
		if (readPageView != null) {
			readPageView.onSaveInstanceState(outState);
		}
		if (uiPageView != null) {
			uiPageView.onSaveInstanceState(outState);
		}

	}

	/**
	 * 开始阅读
	 * */
	public void startRead() {
		// The read view gets curImageIndex while the panel gets initImageIndex, but setPosition
		// below moves the panel to curImageIndex whenever that is set.
		started = true;
		readPageView.visible();
		readPageView.setData(comicName, chapterList,
				currentChapterIndex, chapterImages, curImageIndex);

		// set the data to uiPageView
		uiPageView.setDatas(comicName, chapterList,
				currentChapterIndex, chapterImages, this.initImageIndex);
		int position = initImageIndex;
		if (curImageIndex != null) {
			position = curImageIndex.intValue();
		}
		uiPageView.setPosition(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		readPageView.onResume();
	}

	/**
	 * 从其它相应位置进入漫画时 获取章节信息
	 */
	public void getChapterInfoAndStartToRead(int chapterIndex, int imageIndex) {

		// chapterIndex must be a valid position in chapterList. On a cache hit reading starts at
		// once; on a miss started is cleared and the folder is listed in the background, with
		// startRead called from onPostExecute on the UI thread.
		currentChapterIndex = chapterIndex;
		curImageIndex = imageIndex;

		String chapterIndexKey = chapterList.get(chapterIndex);

		chapterImages = chapterImagesCache.get(chapterIndexKey);

		if (chapterImages == null) {
			// 缓存中没有时，从本地目录读取
			started = false;
			GetChapterListTask task = new GetChapterListTask();
			task.execute(new String[] { chapterIndexKey });
		} else {
			startRead();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		readPageView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onChangeToChapter(int toChapter, String nextMaxChapterIndex, int offset) {
		// The second argument is stored under "comicName". The offset becomes the new activity's
		// start image index, and this activity finishes so only one reader stays open.
		Bundle args = new Bundle();
		args.putString("comicName", nextMaxChapterIndex);
		args.putStringArrayList("chapterList", chapterList);
		args.putInt("currentChapterIndex", toChapter);
		args.putInt("initImageIndex", offset);
		args.putBoolean("hasNoNameChapter", hasNoNameChapter);
		Intent intent = new Intent(this, ComicLocalReadActivity.class);
		intent.putExtra("comic", args);
		startActivity(intent);
		finish();
	}

	public class GetChapterListTask extends
			AsyncTask<String, Void, List<String>> {

		/**
		 * Kept on the task so that onPostExecute caches the result under the same key it listed.
		 */
		private String chapterIndexKey = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(String... params) {
			List<String> chapterImages = null;

			chapterIndexKey = params[0];

			if (!TextUtils.isEmpty(chapterIndexKey)) {
				chapterImages = new ArrayList<String>();
				File chapterFolder = new File(chapterIndexKey);
				if (chapterFolder.exists() && chapterFolder.isDirectory()) {
					File[] subFiles = chapterFolder.listFiles();
					// 读取目录中的图片文件地址
					for (File subFile : subFiles) {
						if (subFile.isDirectory()) {
							continue;
						}
						if (subFile.isFile()) {
							String path = subFile.getPath();
							if (path.endsWith(".jpg")
									|| path.endsWith(".jpeg")
									|| path.endsWith(".png")
									|| path.endsWith(".JPG")
									|| path.endsWith(".JPEG")
									|| path.endsWith(".PNG")
									|| path.endsWith(".bmp")
									|| path.endsWith(".BMP")
									|| path.endsWith(".gif")
									|| path.endsWith(".GIF")) {// 取目录下面的图片，其他文件不添加到查看列表中
								chapterImages.add(subFile.getPath());// 单独一章的单独一页
							}
						}
					}
				}
			}

			// Sorting by file name happens only for the first chapter, and only when the comic has
			// an unnamed chapter.
			if (hasNoNameChapter) {
				if (chapterList.get(0).equals(chapterIndexKey)) {
					ArrayList<String> tmp = (ArrayList<String>) chapterImages;
					Collections.sort(tmp, new SortImageNameForNoNameChapter());
				}
			}
			return chapterImages;
		}

		@Override
		protected void onPostExecute(List<String> result) {

			// 保存这一话的所有页的图片地址
			chapterImages = result;

			// The list is stored only if no other task has cached this folder yet.
			if (chapterImagesCache.get(chapterIndexKey) == null) {
				chapterImagesCache.put(chapterIndexKey,
						(ArrayList<String>) chapterImages);
			}

			{
				// Reading starts after the cache update, with the freshly listed images.
				startRead();
			}
		}
	}
	
	public class SortImageNameForNoNameChapter implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			// Compares bare file names, ignoring their folders, character by character with an
			// English Collator rather than by number, so "10.jpg" sorts before "2.jpg" because '1'
			// precedes '2'.
			Collator collator = Collator.getInstance(Locale.ENGLISH);
			File lhsFile = new File(lhs);
			File rhsFile = new File(rhs);
			return collator.compare(lhsFile.getName(), rhsFile.getName());
		}
		
	}

	private final class SetWallpaperTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// An IOException from setWallpaper returns the error text; the other paths return the
			// success text after a one-second pause.
			try {
				setWallpaper((Bitmap) params[0]);
				Thread.sleep(1000);
			} catch (IOException e) {
				return "壁纸设置错误";
			} catch (Exception e) {
			}
			return "壁纸设置成功";
		}

		@Override
		protected void onPostExecute(Object result) {
			dismissProgressDialog();
			displayToast(result.toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed in onPostExecute before the result toast
			// is shown.
			showProgressDialog("设置壁纸", "正在设置壁纸...");
		}
		
	}


}
