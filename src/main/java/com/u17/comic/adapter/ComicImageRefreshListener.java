/*
 * Handles taps inside a comic page container. A tap on the progress area retries the image load,
 * and a tap on the pay button asks the adapter's handler to deal with the chapter. The retry reads
 * from the cache when the adapter's readMode is 2, and from the network otherwise. The pay message
 * carries the comic id, the chapter id and the list position captured at construction, with the
 * adapter's resultCode as its what.
 */
package com.u17.comic.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.model.Image;
import com.u17.comic.model.WrappedChapterDetail;

final class ComicImageRefreshListener implements ComicImageContainerView.OnClickRefreshListener {
	final ComicImageAdapter adapter;
	final int position;

	ComicImageRefreshListener(ComicImageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClickRefresh(ComicImageContainerView view, View imageView, Image image) {
		WrappedChapterDetail wrappedDetail = view.getWrappedChapterDetail();
		// A retry happens only while the page's stored result code is 800001; with any other code
		// a tap on the progress area does nothing.
		if (imageView.getId() == ComicImageContainerView.ID_PROGRESSCONTAINER
				&& wrappedDetail.getJsonResult().getCode() == 800001) {
			if (this.adapter.readMode == 2) {
				this.adapter.loadCachedImage(view, image, this.adapter.chapterDetail.getChapterId());
			} else {
				this.adapter.loadComicImageFormNet(view, image, true);
			}
		} else if (imageView.getId() == ComicImageContainerView.ID_BUTTONPAY) {
			Message m = this.adapter.handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("comicId", wrappedDetail.getComicId());
			data.putInt("chapterId", wrappedDetail.getChapterId());
			data.putInt("position", this.position);
			m.setData(data);
			m.what = this.adapter.resultCode;
			this.adapter.handler.sendMessage(m);
		}
	}
}
