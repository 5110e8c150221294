/*
 * Touch listener bound to a ComicInfoLoadedList that ignores every event and returns false, so
 * normal touch handling goes on.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

final class ComicInfoLoadedListTouchListener implements View.OnTouchListener{
	
	final ComicInfoLoadedList list ;
	
	ComicInfoLoadedListTouchListener(ComicInfoLoadedList list){
		this.list = list ;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
