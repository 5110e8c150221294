/*
 * Receives the result of loading one comic page bitmap and reports it to that page's container
 * view. On success (code 0) it ends the load, switches the image to matrix scaling and hands over
 * the bitmap. Code 1 ends the load with a fixed message. Any other code posts a
 * DecodeErrorRunnable to the adapter's handler and also sends message 800010 through that handler.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.ComicImageContainerView;

final class ComicImageLoadListener implements ImageFetcher.BitmapLoadListener {
	final ComicImageAdapter adapter;
	final ComicImageContainerView container;

	ComicImageLoadListener(ComicImageAdapter adapter, ComicImageContainerView container) {
		this.adapter = adapter;
		this.container = container;
	}

	@Override
	public final void loadUpdateProgress(int progress, String url) {

	}

	@Override
	public final void loadStart(ImageView imageView) {

	}

	@Override
	public final void loadComplete(String url, BitmapDrawable bitmapDrawable, ImageView imageView, int errorCode, boolean immediately) {
		// With no container supplied, every result is dropped, including successes.
		if (this.container != null) {
			switch (errorCode) {
				case 0: {
					this.container.endLoad(true, null);
					this.container.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
					// Success dereferences bitmapDrawable, so code 0 must come with a non-null
					// drawable.
					this.container.setComicImageData(bitmapDrawable.getBitmap());
					break;
				}
				case 1: {
					String msg = "漫画文件损坏，请刷新尝试网络加载";
					this.container.endLoad(false, msg);
					break;
				}
				default: {
					this.adapter.handler.post(new DecodeErrorRunnable(this));
					this.adapter.handler.sendEmptyMessage(800010);
				}
			}
		}
	}
}
