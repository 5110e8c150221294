/*
 * Image-load callback that ignores progress and start events and, when a load completes, puts the
 * drawable into the target ImageView only if taskCount is zero.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

final class ReplyImageLoadListener implements ImageFetcher.BitmapLoadListener 
{
	final ReplyListAdapter adapter;
	
	ReplyImageLoadListener(ReplyListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void loadUpdateProgress(int total, String url) {
	}

	@Override
	public final void loadStart(ImageView view) {
	}

	@Override
	public final void loadComplete(String url, BitmapDrawable drawable,
			ImageView view, int taskCount, boolean success) {
		// The success flag is not checked; the remaining task count alone decides whether the view
		// is updated.
		if (taskCount == 0)
		{
			view.setImageDrawable(drawable);
		}
	}
}
