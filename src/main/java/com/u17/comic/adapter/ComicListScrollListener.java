/*
 * Pauses the adapter's image fetcher while the list is being dragged or flung, and resumes it when
 * the scroll state leaves both of those states. This keeps bitmap work from running during active
 * scrolling; individual scroll positions are ignored.
 */
package com.u17.comic.adapter;

import android.widget.AbsListView;

final class ComicListScrollListener implements AbsListView.OnScrollListener {
	final ComicListAdapter adapter;

	ComicListScrollListener(ComicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			this.adapter.imageFetcher.setPauseWork(true);
		} else {
			this.adapter.imageFetcher.setPauseWork(false);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
