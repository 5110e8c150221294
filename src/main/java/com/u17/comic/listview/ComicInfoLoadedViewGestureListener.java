/*
 * Gesture callbacks for a ComicInfoLoadedView. A long press or a confirmed single tap marks the
 * view's container selected, lays the view out again and schedules the view's reset runnable 200
 * ms later. After that, a long press sends event code 2 with the view's task to the event
 * listener, if one is set. A single tap opens ComicReadActivity for that task instead.
 */
package com.u17.comic.listview;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.u17.comic.activity.ComicReadActivity;

final class ComicInfoLoadedViewGestureListener extends GestureDetector.SimpleOnGestureListener{

	final ComicInfoLoadedView view ;
	
	ComicInfoLoadedViewGestureListener(ComicInfoLoadedView view){
		super() ;
		this.view = view ;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		view.container.setSelected(true) ;
		view.requestLayout() ;
		view.handler.postDelayed(view.resetRunnable, 200) ;
		if(view.eventListener != null){
			view.eventListener.onEvent(2,view.task) ;
		}
		super.onLongPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		view.container.setSelected(true) ;
		view.requestLayout() ;
		view.handler.postDelayed(view.resetRunnable, 200) ;
		
		Intent intent = new Intent() ;
		// The task's own id is what gets sent as the chapter id.
		intent.putExtra("comicId", view.task.getComicId()) ;
		intent.putExtra("chapterId",  view.task.getId()) ;
		intent.setClass(view.getContext(), ComicReadActivity.class) ;
		view.getContext().startActivity(intent) ;
		return super.onSingleTapConfirmed(e);
	}

}
