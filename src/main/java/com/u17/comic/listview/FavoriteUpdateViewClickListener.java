/*
 * Click listener that forwards the FavoriteUpdateView and its item to the view's delete click
 * listener when one is set.
 */
package com.u17.comic.listview;

import android.view.View;

final class FavoriteUpdateViewClickListener implements View.OnClickListener{
	final FavoriteUpdateView view ;
	
	FavoriteUpdateViewClickListener(FavoriteUpdateView view){
		this.view = view ;
	}

	@Override
	public void onClick(View v) {
		if(this.view.deleteClickListener != null){
			this.view.deleteClickListener.onEditBtnClick(this.view, this.view.item) ;
		}
	}

}
