/*
 * Image load callback for the comic cover on the downloaded-chapter screen. It ignores start and
 * progress events and sets the drawable on the target view only when loading ended with
 * errorStatus 0.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 当下载章节页面漫画封面加载完毕调用
 */
final class DownChapterComImageLoadListener implements ImageFetcher.BitmapLoadListener {

	final DownChapterComActivity activity;

	DownChapterComImageLoadListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadUpdateProgress(int progress, String imageUrl) {
	}

	@Override
	public void loadStart(ImageView imageView) {
	}

	@Override
	public void loadComplete(String imageUrl, BitmapDrawable bitmapDrawable,
			ImageView imageView, int errorStatus, boolean loadFromLocal) {
		// On failure the view keeps whatever it already showed.
		if (errorStatus == 0) {
			imageView.setImageDrawable(bitmapDrawable);
		}
	}
}
