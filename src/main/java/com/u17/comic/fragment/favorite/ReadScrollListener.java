/*
 * Pauses the fragment's image fetcher while the list is flung or dragged by touch, and resumes it
 * in any other scroll state, such as idle.
 */
package com.u17.comic.fragment.favorite;

import android.widget.AbsListView;

final class ReadScrollListener implements AbsListView.OnScrollListener {


    final ReadRecordsFragment fragment;


    ReadScrollListener(ReadRecordsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            fragment.imageFetcher.setPauseWork(true);
        } else {
            fragment.imageFetcher.setPauseWork(false);
        }
    }

    /**
     * The scroll position is not needed, so this stays empty.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
