/*
 * Moves the reader to a clicked bookmark label by passing its position unchanged to
 * readPageView.setPosition.
 */
package com.u17.comic.activity;

import com.u17.comic.pageview.ComicReadLabelPageView;

final class ComicReadLabelClickListener implements ComicReadLabelPageView.OnLabelClickListener {

    private final ComicReadActivity activity;

    ComicReadLabelClickListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelClick(int position) {
        this.activity.readPageView.setPosition(position);
    }
}
