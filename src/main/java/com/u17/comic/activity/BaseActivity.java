/*
 * Base of the app's activities. onCreate registers the activity with U17ActivityManager, takes the
 * ImageFetcher from the application and sets its cache parameters, and registers a
 * ComicLoadReceiver for seven download actions with a ComicLoadListenerAdapter for this activity.
 * onDestroy unregisters the receiver, removes the activity from the manager and sets destroyed,
 * after which finish does nothing. Subclasses override the onLoad hooks to react to downloads; the
 * toast and progress dialog helpers do nothing once the activity is finishing.
 */
package com.u17.comic.activity;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.imageloader.ImageCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.receiver.ComicLoadReceiver;
import com.u17.core.ULog;
import com.u17.core.view.CoreActivity;

/**
 * 所有界面的基类：提示、进度框、图片加载器、下载进度的广播
 */
public abstract class BaseActivity extends CoreActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	/** 图片加载器(全局共用一个) */
	protected ImageFetcher mImageFetcher;

	/** 图片缓存参数 */
	protected ImageCache.ImageCacheParams mImageCacheParams;

	private ProgressDialog progressDialog;

	/** 下载任务广播 */
	private ComicLoadReceiver comicLoadReceiver;

	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		U17ActivityManager.getInstance().pushActivity(this);
		// Must be set before initImageFetcher, which calls init on it.
		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		initImageFetcher();
		registerComicLoadReceiver();
	}

	/**
	 * 初始化图片加载器，子类可以设置自己的缓存参数
	 */
	protected void initImageFetcher() {
		// An override replaces both steps; onResume still calls mImageFetcher, so the fetcher must
		// stay non-null.
		mImageCacheParams = new ImageCache.ImageCacheParams(this, "lrucache");
		mImageFetcher.init(mImageCacheParams);
	}

	/** 注册下载进度的广播 */
	private void registerComicLoadReceiver() {
		comicLoadReceiver = new ComicLoadReceiver();
		comicLoadReceiver.setLoadListner(new ComicLoadListenerAdapter(this));
		// Action names come from string resources, so the broadcasts must be sent with the same
		// resource values to arrive here.
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.INTENT_START_MSG));
		filter.addAction(getString(R.string.INTENT_PROCESS_MSG));
		filter.addAction(getString(R.string.INTENT_PAUSE_MSG));
		filter.addAction(getString(R.string.INTENT_ERROR_MSG));
		filter.addAction(getString(R.string.INTENT_COMPELETE_MSG));
		filter.addAction(getString(R.string.INTENT_STARTALL_MSG));
		filter.addAction(getString(R.string.INTENT_PAUSEALL_MSG));
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the activity, not only while it is visible.
		registerReceiver(comicLoadReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before teardown avoids leaving a dialog attached to a window that is being
		// destroyed.
		dismissProgressDialog();
		if (comicLoadReceiver != null) {
			unregisterReceiver(comicLoadReceiver);
			comicLoadReceiver = null;
		}
		// Set before super.onDestroy, so finish calls made during teardown return early.
		destroyed = true;
		U17ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 已销毁的界面不再结束(避免界面重建时结束新的界面)
	 */
	@Override
	public void finish() {
		if (destroyed) {
			return;
		}
		super.finish();
	}

	/** 是否可以显示进度，子类可覆盖 */
	protected boolean canPublishProgress() {
		// True until finish has been called.
		return !isFinishing();
	}

	/*************************** 提示 ***************************/

	public void displayToast(String msg) {
		if (msg == null || isFinishing()) {
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String title, String msg) {
		if (isFinishing()) {
			return;
		}
		// Created once and reused; later calls only replace the title and message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			// The user can close it with Back, and nothing here is notified when that happens.
			progressDialog.setCancelable(true);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		// Avoids calling show again when only the text is updated on a dialog already on screen.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/*************************** 下载进度(由ComicLoadReceiver通知) ***************************/

	protected void onLoadStart(DownLoadTask task) {
		ULog.d(TAG, getClass().getSimpleName() + " onLoadStart");
	}

	/**
	 * Unlike the other hooks, it does not log.
	 */
	protected void onLoadProcess(DownLoadTask task) {
	}

	protected void onLoadPause(DownLoadTask task) {
		ULog.d(TAG, getClass().getSimpleName() + " onLoadPause");
	}

	protected void onLoadError(DownLoadTask task, String msg) {
		ULog.d(TAG, getClass().getSimpleName() + " onLoadError:" + msg);
	}

	protected void onLoadCompelete(DownLoadTask task) {
		ULog.d(TAG, getClass().getSimpleName() + " onLoadCompelete");
	}

	protected void onLoadStartAll() {
		ULog.d(TAG, getClass().getSimpleName() + " onLoadStartAll");
	}

	protected void onLoadPauseAll() {
		ULog.d(TAG, getClass().getSimpleName() + " onLoadPauseAll");
	}
}
