/*
 * Touch listener that forwards each event to the view's gesture detector and returns false, so the
 * view still handles the touch itself.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

final class ComicInfoLoadedViewTouchListener implements View.OnTouchListener{

	final ComicInfoLoadedView view;
	
	ComicInfoLoadedViewTouchListener(ComicInfoLoadedView view){
		this.view = view ;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.view.gestureDetector.onTouchEvent(event) ;
		return  false;
	}

}
