/*
 * Click listener that passes the FavoriteHistoryListView and its item to the view's delete click
 * listener, and skips the call when that listener is null.
 */
package com.u17.comic.listview;

import android.view.View;

final class FavoriteHistoryListViewEditClickListener implements View.OnClickListener{

	final FavoriteHistoryListView view;
	
	FavoriteHistoryListViewEditClickListener(FavoriteHistoryListView view){
		this.view = view ;
	}
	
	
	@Override
	public void onClick(View v) {
		if(this.view.deleteClickListener != null){
			this.view.deleteClickListener.onEditBtnClick(this.view, this.view.item);
		}
	}

}
