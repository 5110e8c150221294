/*
 * Click listener that passes its DownComicLoadedView and that view's info to the view's edit
 * listener; nothing happens when that listener is null.
 */
package com.u17.comic.listview;

import android.view.View;

final class DownComicLoadedViewClickListener implements View.OnClickListener{
	
	final DownComicLoadedView view ;
	DownComicLoadedViewClickListener(DownComicLoadedView view){
		this.view = view ;
	}
	
	@Override
	public void onClick(View v) {
		if(this.view.editListener != null){
			this.view.editListener.onEditBtnClick(this.view, this.view.info) ;
		}
	}

}
