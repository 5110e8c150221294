/*
 * Handler that waits for the favorite sync message after login, then closes the progress dialog
 * and lets U17LoginActivity finish the login.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.manager.FavoriteManager;

/**
 * 登录后同步收藏的结果，同步结束(成功或失败)后返回发起登录的界面
 */
final class LoginResultHandler extends Handler {

	final U17LoginActivity activity;

	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so messages are
	 * handled on that thread.
	 */
	LoginResultHandler(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// There is no break, so after the toast the error case falls through to the completion
		// steps.
		case FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR:
			activity.displayToast("收藏同步失败");
			// 同步失败不影响登录，照常返回
		case FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE:
			activity.dismissProgressDialog();
			activity.handleLogin();
			break;
		default:
			break;
		}
	}

}
