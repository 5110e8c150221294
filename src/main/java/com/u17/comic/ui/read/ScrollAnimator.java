/*
 * Runnable that animates a scroll of the image at a constant velocity. Each run caps the elapsed
 * time at the duration and computes the expected position as start plus velocity times elapsed. It
 * then moves the image by the difference from its current position. It reposts itself through the
 * unit's handler until the duration has passed or needsRefresh is set.
 */
package com.u17.comic.ui.read;

final class ScrollAnimator implements Runnable {
    final ImageTouchProgressUnit unit;
    final float duration;
    final long startTime;
    final int startX;
    final float velocityX;
    final int startY;
    final float velocityY;

    ScrollAnimator( ImageTouchProgressUnit unit, float duration, long startTime, int startX, float velocityX, int startY, float velocityY) {
        this.unit = unit;
        this.duration = duration;
        this.startTime = startTime;
        this.startX = startX;
        this.velocityX = velocityX;
        this.startY = startY;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        long t = System.currentTimeMillis();
        float durationLeft = Math.min(duration, t - startTime);
        float expectX = startX + (velocityX * durationLeft);
        float expectY = startY + (velocityY * durationLeft);
        // Moving by expected minus current makes each step absolute. Start 0, velocity 0.5 per ms,
        // 100 ms elapsed and current 30 give moveBy 20.
        float canScrollX = expectX - unit.displayParams.getImageX();
        float canScrollY = expectY - unit.displayParams.getImageY();
        unit.moveBy(canScrollX, canScrollY);
        // The animation ends once the full duration has elapsed, or early when needsRefresh is
        // set.
        if (durationLeft >= duration) {
            unit.finishAnimation();
        } else if (unit.needsRefresh) {
            unit.finishAnimation();
        } else {
            unit.mHandler.post(this);
        }
    }
}
