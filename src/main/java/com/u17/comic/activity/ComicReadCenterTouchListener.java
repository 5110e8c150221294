/*
 * Toggles an overlay when the centre of the reading area is touched. The static recordPanelState
 * picks which one: in state 1 the sound record page is hidden or shown, otherwise the UI panel is
 * hidden or shown through showUiPanel.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.read.OnCenterTouchListener;

final class ComicReadCenterTouchListener implements OnCenterTouchListener {

    private final ComicReadActivity activity;

    ComicReadCenterTouchListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterTouch() {
        if (ComicReadActivity.recordPanelState == 1) {
            if (this.activity.soundRecordPage.isVisible()) {
                activity.soundRecordPage.disVisible();
            } else {
                activity.soundRecordPage.visible();
                // Showing the record page also queues message 10004 on freshHandler with a 400 ms
                // delay; hiding it queues nothing.
                activity.freshHandler.sendEmptyMessageDelayed(10004, 400L);
            }
        } else {
            if (this.activity.uiPageView.isVisible()) {
                this.activity.uiPageView.disVisible();
            } else {
                activity.showUiPanel();
            }
        }
    }
}
