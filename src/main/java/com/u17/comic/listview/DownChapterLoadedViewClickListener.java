/*
 * Click listener that passes its DownChapterLoadedView and that view's task to the view's edit
 * listener, and does nothing when no edit listener is set.
 */
package com.u17.comic.listview;

import android.view.View;

final class DownChapterLoadedViewClickListener implements View.OnClickListener{

	final DownChapterLoadedView view ;
	
	DownChapterLoadedViewClickListener(DownChapterLoadedView view){
		this.view = view ;
	}
	
	@Override
	public void onClick(View v) {
		if(this.view.editListener != null){
			this.view.editListener.onEditBtnClick(this.view, this.view.task) ;
		}
	}

}
