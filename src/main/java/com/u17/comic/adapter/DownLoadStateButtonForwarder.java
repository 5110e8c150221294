/*
 * Relays state-button clicks from a downloading chapter row, with the state and task, to the
 * listener held by DownLoadChanpterLoadingAdapter. The listener is read on each click, and clicks
 * are dropped while it is null.
 */
package com.u17.comic.adapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadingView;

final class DownLoadStateButtonForwarder implements DownChapterLoadingView.OnStateButtonClickListener {
	final DownLoadChanpterLoadingAdapter adapter;

	DownLoadStateButtonForwarder(DownLoadChanpterLoadingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onStateButtonClick(int state, DownLoadTask task) {
		if (this.adapter.onStateButtonClickListener != null) {
			this.adapter.onStateButtonClickListener.onStateButtonClick(state, task);
		}
	}
}
