/*
 * Feeds cover image loading callbacks into the cover activity. Progress updates drive its progress
 * bar. On completion the bitmap is either stored on the activity and shown, or the bar shows a
 * load error.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 封面图片加载listener
 */
final class CoverImageLoadListener implements ImageFetcher.BitmapLoadListener {

	final CoverActivity activity;

	CoverImageLoadListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadUpdateProgress(int progress, String imageUrl) {
		activity.progressBar.setPercent(progress);
	}

	@Override
	public void loadStart(ImageView imageView) {
	}

	@Override
	public void loadComplete(String imageUrl, BitmapDrawable bitmapDrawable,
			ImageView imageView, int errorStatus, boolean loadFromLocal) {
		// Only errorStatus 0 counts as success. The bitmap stored here is what the save and
		// wallpaper buttons check for null before acting.
		if (errorStatus == 0) {
			activity.progressBar.setVisibility(View.GONE);
			activity.bitmap = bitmapDrawable.getBitmap();
			imageView.setImageDrawable(bitmapDrawable);
		} else {
			activity.progressBar.setProgressLoadError("图片解析失败");
		}
	}
}
