/*
 * Launch screen that waits for two events, the end of the splash delay and the end of the init
 * request, before opening the guide or the main screen. splashOver and initFinished each record
 * one event, and whichever handler comes second calls enterApp, whose entered flag lets only one
 * next screen start. Opening from an update notification skips the wait, and a missing SD card
 * first shows a dialog whose buttons either leave or enter. onDestroy removes everything posted to
 * the handler, so no delayed entry fires after the activity is gone.
 */
package com.u17.comic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.GuideActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

/**
 * 启动界面：检查SD卡，第一次使用时进入引导界面，否则进入主界面
 */
public class FirstActivity extends BaseActivity {

	private static final String TAG = FirstActivity.class.getSimpleName();

	/** 启动画面停留的时间(毫秒) */
	static final long SPLASH_TIME = 1000L;

	/** 等待初始化信息的最长时间(毫秒) */
	static final long INIT_TIMEOUT = 5000L;

	/** 书架在主界面tab中的索引 */
	static final int TAB_INDEX_FAVORITE = 1;

	/**
	 * SD卡未挂载提示框的按钮监听
	 */
	public interface OnClickSdcardDialogButton {
		public void onClickPositiveButton(DialogInterface dialog);

		public void onClickNegativeButton(DialogInterface dialog);
	}

	/**
	 * Created with the activity on the main thread, so the posted EnterAppRunnables run there.
	 */
	private final Handler handler = new Handler();

	/** 是否从漫画更新的通知进入 */
	boolean updateFromServer = false;

	/**
	 * Guards enterApp, which can be reached from the splash timer, the init result or timeout, the
	 * SD card dialog and the update path.
	 */
	private boolean entered = false;

	/** 启动画面的时间已到 */
	private boolean splashOver = false;

	/** 初始化信息已取得(或失败、超时、无网络) */
	private boolean initFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		Config.getInstance().readConfig(this);
		updateFromServer = getIntent().getBooleanExtra("update_from_server", false);
		ULog.record(TAG + " onCreate", "update_from_server:" + updateFromServer);

		if (Config.getInstance().isNeedComicUpdate(this)) {
			AppUtil.startCheckUpdateService(this);
		}
		// Started before the SD card check, so the init request runs even while the SD card dialog
		// is shown.
		loadInitInfo();

		if (!ContextUtil.isInternalSDCardExists()) {
			AppUtil.sdCardRemind(this, new SdcardDialogButtonListener(this));
		} else if (updateFromServer) {
			// Opening from an update notification waits neither for the splash time nor for init.
			enterApp();
		} else {
			// Otherwise the splash timer starts, and enterApp follows only once init is done as
			// well.
			handler.postDelayed(new EnterAppRunnable(this, false), SPLASH_TIME);
		}
	}

	/**
	 * 取初始化信息：用保存的登录key登录、最新版本、推荐页版本
	 */
	private void loadInitInfo() {
		if (!ContextUtil.isNetWorking(this)) {
			// With no network, init counts as finished at once, so the splash timer alone decides
			// when to enter.
			initFinished = true;
			return;
		}
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getInitURL(this, null, Config.getInstance().getRecommendVersion(this)));
		visitor.setVisitorListener(new InitVisitorListener(this));
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
		// The 5000 ms timeout marks init finished even if the request never answers; a late answer
		// then reaches enterApp, which returns because entered is already true.
		handler.postDelayed(new EnterAppRunnable(this, true), INIT_TIMEOUT);
	}

	/** 启动画面的时间到了 */
	void onSplashOver() {
		splashOver = true;
		if (initFinished) {
			enterApp();
		}
	}

	/** 初始化信息取得、失败或超时 */
	void onInitFinished() {
		initFinished = true;
		if (splashOver) {
			enterApp();
		}
	}

	/**
	 * 进入引导界面或主界面
	 */
	void enterApp() {
		// isFinishing also stops entry after the SD card dialog's settings button has finished the
		// activity.
		if (entered || isFinishing()) {
			return;
		}
		entered = true;
		Intent intent = new Intent();
		Config config = Config.getInstance();
		if (updateFromServer) {
			// 从更新通知进入，直接打开书架
			intent.setClass(this, MainActivity.class);
			intent.putExtra("intent_extra_tagindex", TAB_INDEX_FAVORITE);
		} else if (config.isFirstUseApp(this) || config.getGuideVersion(this).intValue() < Config.GuideVersion) {
			intent.setClass(this, GuideActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing removes the launch screen, so Back from the next screen does not return to it.
		finish();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback, both the splash runnable and the timeout
		// runnable.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
