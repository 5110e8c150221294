/*
 * Starts the activity's wallpaper task with the loaded cover bitmap and shows a progress dialog.
 * While the bitmap is still null, it only toasts a wait message.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 设置壁纸listener
 */
final class CoverSetWallpaperClickListener implements View.OnClickListener {

	final CoverActivity activity;

	CoverSetWallpaperClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.bitmap == null) {
			activity.displayToast("正在下载封面，请稍后");
		} else {
			activity.new WallpaperTask().execute(activity.bitmap);
			activity.showProgressDialog("设置壁纸", "正在设置壁纸...");
		}
	}
}
