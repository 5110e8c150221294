/*
 * Gesture listener for a SlidingImageView that forwards long presses to its tucao view before the
 * default handling; other gestures keep the SimpleOnGestureListener defaults.
 */
package com.u17.comic.ui.read;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlidingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SlidingImageView view;

    SlidingGestureListener( SlidingImageView view) {
        this.view = view;
    }

    //长按事件
    @Override
    public void onLongPress(MotionEvent e) {

        view.tucaoView.onLongPress(e);

        super.onLongPress(e);
    }
}
