/*
 * Updates a local comic page from image-loader callbacks, reaching the page's container through
 * the ComicLocalImageView the loader passes in. Starting a load shows a processing message.
 * Completion either gives the bitmap to the container or ends the load with a download-failure
 * message. Image views of any other type get no update.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.ui.read.ComicLocalImageContainerView;
import com.u17.comic.ui.read.ComicLocalImageView;

final class ComicLocalImageListener implements ImageFetcher.BitmapLoadListener {
	final ComicLocalImageAdapter adapter;

	ComicLocalImageListener(ComicLocalImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void loadStart(ImageView imageView) {
		ComicLocalImageContainerView view = null;
		if (imageView instanceof ComicLocalImageView) {
			view = ((ComicLocalImageView) imageView).mComicImageContainerView;
		}

		if (view != null) {
			view.setLoadingInfo("正在处理中");
		}
	}

	@Override
	public final void loadUpdateProgress(int progress, String url) {

	}

	@Override
	public final void loadComplete(String url, BitmapDrawable bitmapDrawable, ImageView imageView, int errorCode, boolean immediately) {
		ComicLocalImageContainerView view = null;
		if (imageView instanceof ComicLocalImageView) {
			view = ((ComicLocalImageView) imageView).mComicImageContainerView;
		}

		if (view != null) {
			// Success needs code 0 and a bitmap that is neither null nor recycled; anything else
			// takes the failure branch. The load is marked ended before the scale type and bitmap
			// are applied.
			if (errorCode == 0 && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
				view.endLoad(true, null);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				view.setComicImageData(bitmapDrawable.getBitmap());
			} else {
				view.endLoad(false, "漫画下载失败");

			}
		}
	}
}
