/*
 * Pauses image fetching while the comment list is being scrolled and resumes it when scrolling
 * stops.
 */
package com.u17.comic.activity;

import android.widget.AbsListView;

final class CommentScrollListener implements AbsListView.OnScrollListener {

    private final CommentActivity activity;

    CommentScrollListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and fling both pause mImageFetcher; any other state, such as idle,
        // resumes it.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            this.activity.mImageFetcher.setPauseWork(false);
        } else {
            this.activity.mImageFetcher.setPauseWork(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
