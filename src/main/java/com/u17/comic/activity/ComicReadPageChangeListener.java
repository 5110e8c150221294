/*
 * Moves the reader when the UI panel reports a page change, passing the position unchanged to
 * readPageView.setPosition.
 */
package com.u17.comic.activity;

import com.u17.comic.pageview.ComicReadUIPageView;

final class ComicReadPageChangeListener implements ComicReadUIPageView.OnChangePageListener {

    private final ComicReadActivity activity;

    ComicReadPageChangeListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangePage(int position) {
        this.activity.readPageView.setPosition(position);
    }
}
