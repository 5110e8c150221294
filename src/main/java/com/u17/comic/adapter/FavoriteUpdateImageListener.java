/*
 * Sets a successfully loaded bitmap directly on its ImageView with no animation, ignoring the
 * progress and start callbacks.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

final class FavoriteUpdateImageListener implements ImageFetcher.BitmapLoadListener {
	final FavoriteUpdateAdapter adapter;

	FavoriteUpdateImageListener(FavoriteUpdateAdapter adapter) {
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
		// Any non-zero error code leaves the view showing whatever drawable it already had.
		if (errorCode == 0) {
			imageView.setImageDrawable(bitmapDrawable);
		}
	}
}
