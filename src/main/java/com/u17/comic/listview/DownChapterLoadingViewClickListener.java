/*
 * Click listener that, on click, hands the DownChapterLoadingView's current state and task to its
 * state listener when one is set.
 */
package com.u17.comic.listview;

import android.view.View;

final class DownChapterLoadingViewClickListener implements View.OnClickListener{
	
	final DownChapterLoadingView view;
	
	DownChapterLoadingViewClickListener(DownChapterLoadingView view){
		this.view = view ;
	}

	@Override
	public void onClick(View v) {
		if(this.view.stateListener != null){
			this.view.stateListener.onStateButtonClick(this.view.state, this.view.task) ;
		}
	}

}
