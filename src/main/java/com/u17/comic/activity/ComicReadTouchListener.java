/*
 * Routes each touch on the reader to the first visible overlay in a fixed order: label page,
 * chapter page, light page, help page, then the UI panel. When the UI panel is hidden, the order
 * continues with the sound record page and finally the read page. An overlay that consumes the
 * event ends the routing; one that declines lets the event fall through to the next.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;
import android.view.View;

final class ComicReadTouchListener implements View.OnTouchListener {

    private final ComicReadActivity activity;

    ComicReadTouchListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.labelPageView.isVisible()) {
            boolean dispatched = this.activity.labelPageView.dispatchTouchEvent(event);
            if (dispatched) {
                return dispatched;
            }
        }
        if (this.activity.chapterPageView.isVisible()) {
            boolean dispatched = this.activity.chapterPageView.dispatchTouchEvent(event);
            if (dispatched) {
                return dispatched;
            }
        }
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
            // A visible UI panel never lets the event through. If the panel declines the event, it
            // is hidden and true is returned, so that touch only closes the panel.
            if (!dispatched) {
                this.activity.uiPageView.disVisible();
                return true;
            }
            return dispatched;
        } else {
            if (this.activity.soundRecordPage.isVisible()) {
                boolean dispatched = this.activity.soundRecordPage.dispatchTouchEvent(event);
                if (dispatched) {
                    return dispatched;
                }
            }
            // The read page's own return value is ignored and false is returned, so the event is
            // reported as unconsumed even when the read page handled it.
            this.activity.readPageView.dispatchTouchEvent(event);
        }
        return false;
    }
}
