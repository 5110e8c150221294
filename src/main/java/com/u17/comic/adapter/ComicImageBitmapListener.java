/*
 * Passes image-loader callbacks to one comic page container, acting only when the callback URL
 * matches the URL given at construction; empty or different URLs are ignored. Progress values go
 * to the container's loading display. On completion, the container either shows the bitmap or ends
 * its load with a failure message. Other result codes are passed to the adapter's handler as
 * posted runnables.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.ComicImageContainerView;

final class ComicImageBitmapListener implements ImageFetcher.BitmapLoadListener {
	final ComicImageAdapter adapter;
	final String url;
	final ComicImageContainerView container;

	ComicImageBitmapListener(ComicImageAdapter adapter, String url, ComicImageContainerView container) {
		this.adapter = adapter;
		this.url = url;
		this.container = container;
	}

	@Override
	public final void loadUpdateProgress(int progress, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.equals(this.url)) {
				this.container.loading(progress);
			}
		}
	}

	@Override
	public final void loadStart(ImageView imageView) {

	}

	@Override
	public final void loadComplete(String url, BitmapDrawable bitmapDrawable, ImageView imageView, int errorCode, boolean immediately) {
		if (!TextUtils.isEmpty(url)) {
			if (url.equals(this.url)) {
				// Code 0 is success and 1 posts a retry runnable. Any other code posts a
				// decode-failure runnable and also sends empty message 800010 to the same handler.
				switch (errorCode) {
					case 0: {
						this.container.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
						Bitmap bitmap = bitmapDrawable.getBitmap();
						// The loader can report success with a null or recycled bitmap, which
						// cannot be drawn. That case ends the load as failed instead of handing
						// the bitmap over.
						if (bitmap == null || bitmap.isRecycled()) {
							this.container.endLoad(false, "加载失败,请点击重试");
							break;
						}
						this.container.endLoad(true, null);
						this.container.setComicImageData(bitmapDrawable.getBitmap());
						break;
					}
					case 1: {
						this.adapter.handler.post(new RetryLoadRunnable(this));
						break;
					}
					default: {
						this.adapter.handler.post(new DecodeFailedRunnable(this));
						this.adapter.handler.sendEmptyMessage(800010);
						break;
					}
				}
			}
		}
	}
}
