/*
 * One frame of a zoom animation, run on the unit's handler: it zooms about a fixed point to a
 * scale that grows linearly with elapsed time, then reposts itself until the time is up or
 * needsRefresh is set, clearing animating either way.
 */
package com.u17.comic.ui.read;

final class ImageTouchAnimationTask implements Runnable {

	final ImageTouchProgressUnit unit;

	final float duration;

	final long startTime;

	final float startScale;

	final float scaleRate;

	final float targetX;
	final float targetY;
		
	ImageTouchAnimationTask(ImageTouchProgressUnit unitAlias, final float durationP, final long startTimeP, final float startScaleP, final float scaleRateP,
		final float targetXP, final float targetYP) {
		unit = unitAlias;
		duration = durationP;
		startTime = startTimeP;
		startScale = startScaleP;
		scaleRate = scaleRateP;
		targetX = targetXP;
		targetY = targetYP;
	}

	@Override
	public final void run() {

		final long now = System.currentTimeMillis();

		// Elapsed time is capped so the last frame hits the end scale: start 1.0, rate 0.005 per
		// ms and duration 200 give 1.4 at 80 ms and 2.0 at 250 ms.
		final float currentMs = Math.min(duration, now - startTime);

		final float newScale = startScale + scaleRate * currentMs;

		unit.zoomAt(newScale, targetX, targetY);

		if (currentMs < duration) {
			if (!unit.needsRefresh) {
				unit.mHandler.post(this);
			} else {
				unit.animating = false;
			}
		} else {
			unit.animating = false;
		}

	}

}
