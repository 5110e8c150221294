/*
 * Follows a pinch gesture from raw MotionEvents passed to onTouchEvent, computing a focus point
 * and span from the active pointers on each event. A gesture begins when at least two pointers are
 * down and the span is large enough. It ends on up, cancel, a new down or any change in pointer
 * count. While it runs, each move reports the current focus to the listener. getScaleFactor, read
 * inside the callbacks, relates the current span to the last span the listener accepted.
 */
package com.u17.core.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 两指缩放手势检测。与 android.view.ScaleGestureDetector 类似，
 * 不同的是 onScale 回调直接给出两指的焦点坐标。
 */
public class ScaleGestureDetector {

	private final SimpleOnScaleGestureListener listener;
	/**
	 * Twice the touch slop: both the smallest span that can start a gesture and the span change
	 * needed to start one without a pointer change.
	 */
	private final float minSpan;
	private boolean inProgress = false;
	/**
	 * Span when the pointer set last changed; reset to 0 when a gesture ends on down, up or
	 * cancel.
	 */
	private float initialSpan;
	private float prevSpan;
	private float currSpan;
	private float focusX;
	private float focusY;

	public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
		this.listener = listener;
		this.minSpan = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final boolean streamComplete = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		// A new down or the end of the stream finishes any running gesture; up and cancel need
		// nothing more.
		if (action == MotionEvent.ACTION_DOWN || streamComplete) {
			if (inProgress) {
				listener.onScaleEnd(this);
				inProgress = false;
				initialSpan = 0;
			}
			if (streamComplete) {
				return true;
			}
		}

		final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
		// On pointer up the lifting finger is still in the event, so it is skipped and the divisor
		// is reduced by one.
		final int skipIndex = pointerUp ? event.getActionIndex() : -1;
		final int count = event.getPointerCount();
		final int div = pointerUp ? count - 1 : count;

		// 焦点：所有手指的中心
		float sumX = 0;
		float sumY = 0;
		for (int i = 0; i < count; i++) {
			if (i == skipIndex) {
				continue;
			}
			sumX += event.getX(i);
			sumY += event.getY(i);
		}
		// The guard avoids dividing by zero when no pointer remains to average.
		final float fx = div > 0 ? sumX / div : 0;
		final float fy = div > 0 ? sumY / div : 0;

		// 跨度：手指到焦点的平均距离的两倍
		float devSumX = 0;
		float devSumY = 0;
		for (int i = 0; i < count; i++) {
			if (i == skipIndex) {
				continue;
			}
			devSumX += Math.abs(event.getX(i) - fx);
			devSumY += Math.abs(event.getY(i) - fy);
		}
		final float devX = div > 0 ? devSumX / div : 0;
		final float devY = div > 0 ? devSumY / div : 0;
		// For example, fingers at (0,0) and (300,400) give focus (150,200), deviations 150 and
		// 200, and span hypot(300,400) = 500, the distance between them.
		final float span = (float) Math.hypot(devX * 2, devY * 2);

		focusX = fx;
		focusY = fy;

		// Adding or lifting a finger resets the baseline spans, so the change in finger count is
		// not read as scaling.
		final boolean configChanged = action == MotionEvent.ACTION_POINTER_DOWN || pointerUp;
		if (configChanged) {
			if (inProgress) {
				listener.onScaleEnd(this);
				inProgress = false;
			}
			initialSpan = span;
			prevSpan = currSpan = span;
		}

		// Say minSpan is 32: two fingers put down 40 apart start at once on pointer down, while
		// fingers put down 20 apart start only once a move brings the span above 52.
		if (!inProgress && div >= 2 && span >= minSpan
				&& (configChanged || Math.abs(span - initialSpan) > minSpan)) {
			prevSpan = currSpan = span;
			// A false from onScaleBegin leaves the gesture idle, so starting is offered again on
			// later events.
			inProgress = listener.onScaleBegin(this);
		}

		if (action == MotionEvent.ACTION_MOVE) {
			currSpan = span;
			boolean updatePrev = true;
			if (inProgress) {
				// The listener's result decides whether the baseline moves: spans 100, 110, 120
				// with onScale returning false then true give factors 1.1 and then 1.2, after
				// which prevSpan becomes 120.
				updatePrev = listener.onScale(this, focusX, focusY);
			}
			if (updatePrev) {
				prevSpan = currSpan;
			}
		}
		return true;
	}

	/** 上一次确认的跨度到当前跨度的缩放比例 */
	public float getScaleFactor() {
		// Returns 1 when no span has been recorded, avoiding a division by zero.
		return prevSpan > 0 ? currSpan / prevSpan : 1.0f;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	/**
	 * 缩放手势监听器，按需重写
	 */
	public static class SimpleOnScaleGestureListener {

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		/**
		 * @param focusX 两指焦点 x
		 * @param focusY 两指焦点 y
		 * @return true 表示本次缩放已处理，下次的缩放比例从当前跨度算起
		 */
		public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
			// The default false keeps the factor measured from the span at gesture start until an
			// override returns true.
			return false;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
