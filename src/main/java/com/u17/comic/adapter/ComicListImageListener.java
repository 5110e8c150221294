/*
 * Puts a loaded cover bitmap into its ImageView, ignoring the progress and start callbacks.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.util.AppUtil;

final class ComicListImageListener implements ImageFetcher.BitmapLoadListener {
	final ComicListAdapter adapter;

	ComicListImageListener(ComicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void loadUpdateProgress(int progress, String url) {

	}

	@Override
	public final void loadStart(ImageView imageView) {

	}

	@Override
	public final void loadComplete(String url, BitmapDrawable bitmapDrawable, ImageView imageView, int errorCode, boolean immediately) {
		// A failed load, meaning any non-zero errorCode, leaves the view untouched.
		if (errorCode == 0) {
			// A bitmap that was not delivered immediately fades in with duration 200; one
			// delivered at once is set directly, with no animation.
			if (!immediately) {
				AppUtil.fadeInDisplay(200, imageView, bitmapDrawable);
			} else {
				imageView.setImageDrawable(bitmapDrawable);
			}
		}
	}
}
