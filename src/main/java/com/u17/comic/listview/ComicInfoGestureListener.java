/*
 * Reports each single tap to the list's event listener as event code 1 with no data. It then
 * returns the superclass's default false, so the tap is left unconsumed.
 */
package com.u17.comic.listview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 漫画单击手势
 *
 */
final class ComicInfoGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	ComicInfoGestureListener(ComicInfoLoadedList list) {
		super();
		this.list = list;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent) {
		if (list.eventListener != null) {
			list.eventListener.onEvent(1, null);
		}
		
		return super.onSingleTapUp(motionevent);
	}

	final ComicInfoLoadedList list;

}
