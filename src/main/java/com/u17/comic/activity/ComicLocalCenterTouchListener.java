/*
 * Toggles the control panel of ComicLocalReadActivity on each center tap by reading uiPageView's
 * current visibility and calling the opposite of visible or disVisible.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

/** 点击屏幕中间时显示或隐藏控制面板 */
final class ComicLocalCenterTouchListener implements ComicLocalImageTouchContainer.OnCenterTouchListener {

    private final ComicLocalReadActivity activity;

    ComicLocalCenterTouchListener(ComicLocalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterTouch() {
        if (this.activity.uiPageView.isVisible()) {
            this.activity.uiPageView.disVisible();
        } else {
            this.activity.uiPageView.visible();
        }
    }
}
