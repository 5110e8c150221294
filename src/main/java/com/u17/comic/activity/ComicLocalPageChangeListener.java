/*
 * Jumps the local reading view to the page picked on the control panel by passing the position
 * straight to readPageView.setPosition, with no range check here.
 */
package com.u17.comic.activity;

import com.u17.comic.pageview.ComicLocalReadUIPageView;

/** 控制面板拖动页数时跳到该页 */
final class ComicLocalPageChangeListener implements ComicLocalReadUIPageView.OnChangePageListener {

    private final ComicLocalReadActivity activity;

    ComicLocalPageChangeListener(ComicLocalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangePage(int position) {
        this.activity.readPageView.setPosition(position);
    }
}
