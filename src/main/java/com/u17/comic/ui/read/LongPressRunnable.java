/*
 * Delayed task that ends a pending touch on a ListImageView and, unless a single tap is in
 * progress, handles the press as an item click at the event's coordinates.
 */
package com.u17.comic.ui.read;

import android.view.MotionEvent;

final class LongPressRunnable implements Runnable {
    final ListImageView view;
    final int index;
    final ImageHelper helper;
    final MotionEvent event;

    LongPressRunnable( ListImageView view, int index, ImageHelper helper, MotionEvent event) {
        this.view = view;
        this.index = index;
        this.helper = helper;
        this.event = event;
    }

    @Override
    public final void run() {

        view.clearPendingTouch();
        // handleItemClick runs directly only when no single tap is in progress and posting
        // clickTask fails; when the post succeeds, clickTask runs instead.
        if (!view.inSingleTap && !view.post(view.clickTask)) {
            view.handleItemClick(index, helper, (int) event.getX(), (int) event.getY());
        }
    }
}
