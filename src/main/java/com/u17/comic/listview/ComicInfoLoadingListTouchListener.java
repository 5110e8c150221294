/*
 * Touch listener that feeds each event to the list's gesture detector and returns false, which
 * leaves the event to the list's own handling.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

final class ComicInfoLoadingListTouchListener implements View.OnTouchListener{

	final ComicInfoLoadingList list ;
	
	ComicInfoLoadingListTouchListener(ComicInfoLoadingList list){
		this.list = list ;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.list.gestureDetector.onTouchEvent(event) ;
		return false;
	}

}
