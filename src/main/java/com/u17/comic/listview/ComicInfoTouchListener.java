/*
 * Feeds every touch on the view to the list's gesture detector, then returns false so the view
 * still handles the touch itself.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

final class ComicInfoTouchListener implements View.OnTouchListener {

	ComicInfoTouchListener(ComicInfoLoadedList list) {
		this.list = list;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		list.gestureDetector.onTouchEvent(event);
		return false;
	}

	final ComicInfoLoadedList list;
}
