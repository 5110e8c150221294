/*
 * Routes each touch on the local reader through stacked overlays in a fixed order: brightness
 * panel, help page, control panel, then the reading page. An overlay is only offered the event
 * while it is visible. The brightness and help overlays pass on events they do not handle, while a
 * visible control panel always ends the chain.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;
import android.view.View;

/** 本地阅读触摸层：依次分发给亮度、帮助、控制面板，最后交给阅读页 */
final class ComicLocalReadTouchListener implements View.OnTouchListener {

    private final ComicLocalReadActivity activity;

    ComicLocalReadTouchListener(ComicLocalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.lightPageView.isVisible()) {
            boolean dispatched = this.activity.lightPageView.dispatchTouchEvent(event);
            if (dispatched) {
                return dispatched;
            }
        }
        if (this.activity.helpPageView.isVisible()) {
            boolean dispatched = this.activity.helpPageView.dispatchTouchEvent(event);
            if (dispatched) {
                return dispatched;
            }
        }
        if (this.activity.uiPageView.isVisible()) {
            boolean dispatched = this.activity.uiPageView.dispatchTouchEvent(event);
            if (!dispatched) {
                // A touch the visible panel does not handle hides the panel and is still reported
                // as consumed.
                this.activity.uiPageView.disVisible();
                return true;
            }
            return dispatched;
        }
        // Returning false after the reading page has seen the event lets the view's own
        // onTouchEvent run as well.
        this.activity.readPageView.dispatchTouchEvent(event);
        return false;
    }
}
