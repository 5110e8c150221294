/*
 * Tracks the page entering the viewport: onEnterViewPort stores it as curImageIndex and syncs the
 * control panel, while leaving a page needs no action.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

/** 翻到某页时记下当前页并更新控制面板 */
final class ComicLocalViewPortListener implements ComicLocalImageTouchContainer.OnViewPortListener {

    private final ComicLocalReadActivity activity;

    ComicLocalViewPortListener(ComicLocalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExiteViewPort(int position) {
    }

    @Override
    public void onEnterViewPort(int position) {
        this.activity.curImageIndex = position;
        // The index is always stored, but the panel is only moved once the activity has set
        // started and uiPageView exists.
        if (this.activity.started && this.activity.uiPageView != null) {
            this.activity.uiPageView.setPosition(position);
        }
    }
}
