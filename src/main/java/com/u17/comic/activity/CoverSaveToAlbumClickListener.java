/*
 * Saves the cover activity's bitmap to the device media store, using the activity title as both
 * name and description, and toasts the outcome.
 */
package com.u17.comic.activity;

import android.provider.MediaStore;
import android.view.View;

/**
 * 保存图片到相册listener
 */
final class CoverSaveToAlbumClickListener implements View.OnClickListener {

	final CoverActivity activity;

	CoverSaveToAlbumClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A null bitmap means the cover has not finished loading, so nothing is saved.
		if (activity.bitmap == null) {
			activity.displayToast("正在下载封面，请稍后");
		} else {
			if (MediaStore.Images.Media.insertImage(activity.getContentResolver(), activity.bitmap, activity.title, activity.title) == null) {
				activity.displayToast("保存图片到相册失败");
			} else {
				activity.displayToast("保存图片到相册成功");
			}
		}
	}
}
