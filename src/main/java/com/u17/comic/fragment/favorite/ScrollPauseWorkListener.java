/*
 * Scroll listener that pauses the fragment's image fetcher while the list is flung or dragged by
 * touch, and resumes it when scrolling stops.
 */
package com.u17.comic.fragment.favorite;

import android.widget.AbsListView;

final class ScrollPauseWorkListener implements AbsListView.OnScrollListener { 
	final ShelfRecodsFragment fragment;

	ScrollPauseWorkListener( final ShelfRecodsFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			fragment.imageFetcher.setPauseWork(true);
		} else {
			// Any other scroll state, such as idle, lets image work run again.
			fragment.imageFetcher.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
