/*
 * Image load listener for MoreFragment that sets the loaded drawable on the target ImageView only
 * when status i is 0. The start and progress callbacks do nothing.
 */
package com.u17.comic.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class MoreImageLoadListener implements
		com.u17.comic.imageloader.ImageFetcher.BitmapLoadListener {
	final MoreFragment moreFragment;

	MoreImageLoadListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void loadComplete(String s, BitmapDrawable bitmapdrawable,
			ImageView imageview, int i, boolean flag) {
		// Any nonzero status leaves the view's current image unchanged.
		if (i == 0) {
			imageview.setImageDrawable(bitmapdrawable);
		}
	}

	public final void loadStart(ImageView imageview) {
	}

	public final void loadUpdateProgress(int i, String s) {
	}
}
