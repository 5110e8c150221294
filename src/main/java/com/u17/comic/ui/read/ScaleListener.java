/*
 * Drives pinch zoom on a ListImageView. Scale begin sets touch mode 5 and scroll state 3. Each
 * scale step limits the per-event factor and the total scale, then scales about the focus point.
 * Scale end either recovers a scale below 1 or resets the touch mode to -1 and the scroll state to
 * 0.
 */
package com.u17.comic.ui.read;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final ListImageView view;

    ScaleListener( ListImageView view) {
        this.view = view;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (view.scale < 1)
            view.recoverScale();
        else {
            view.touchMode = -1;
            view.changeScrollState(0);
        }
        // end scale
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // begin scale
        view.touchMode = 5;
        view.changeScrollState(3);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        double maxScaleFactor = 1.05;
        double minScaleFactor = 0.95;
        // fix max scale factor
        float scaleFactor = (float) Math.min(Math.max(minScaleFactor, detector.getScaleFactor()), maxScaleFactor);
        float lastScale = view.scale;
        view.scale *= scaleFactor;

        // When the total passes a bound, the factor is recomputed so that scaleAt lands exactly on
        // it; with lastScale 2.9 and a bound of 3, the factor becomes 3/2.9.
        if (view.scale > ListImageView.maxScale) {
            view.scale = ListImageView.maxScale;
            scaleFactor = ListImageView.maxScale / lastScale;
        } else if (view.scale < ListImageView.minScale) {
            view.scale = ListImageView.minScale;
            scaleFactor = ListImageView.minScale / lastScale;
        }
        // scale it

        int cx = (int) detector.getFocusX();
        int cy = (int) detector.getFocusY();

        view.scaleAt(scaleFactor, cx, cy);

        return true;
    }
}
