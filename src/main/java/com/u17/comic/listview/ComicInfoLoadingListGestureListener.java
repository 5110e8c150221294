/*
 * Gesture listener for a ComicInfoLoadingList that, on each single tap-up, sends event code 1 with
 * a null payload to the list's event listener when one is set.
 */
package com.u17.comic.listview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ComicInfoLoadingListGestureListener extends GestureDetector.SimpleOnGestureListener{

	final ComicInfoLoadingList list ;
	
	ComicInfoLoadingListGestureListener(ComicInfoLoadingList list){
		super() ;
		this.list = list ;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(this.list.eventListener != null){
			this.list.eventListener.onEvent(1, null) ;
		}
		return super.onSingleTapUp(e);
	}
	
	
}
