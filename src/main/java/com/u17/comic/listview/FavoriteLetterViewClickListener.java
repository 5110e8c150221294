/*
 * Click listener that forwards the FavoriteLetterView and its item to the view's delete click
 * listener when one is set.
 */
package com.u17.comic.listview;

import android.view.View;

final class FavoriteLetterViewClickListener implements View.OnClickListener{
	
	final FavoriteLetterView view ;
	
	FavoriteLetterViewClickListener(FavoriteLetterView view){
		this.view = view ;
	}

	@Override
	public void onClick(View v) {
		if(this.view.deleteClickListener != null){
			this.view.deleteClickListener.onEditBtnClick(view, this.view.item) ;
		}
	}

}
