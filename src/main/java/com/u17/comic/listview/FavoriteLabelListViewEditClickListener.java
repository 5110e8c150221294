/*
 * Click listener that passes the FavoriteLabelListView and its item to the view's delete click
 * listener.
 */
package com.u17.comic.listview;

import android.view.View;

final class FavoriteLabelListViewEditClickListener implements View.OnClickListener{
	
	final FavoriteLabelListView view;
	
	FavoriteLabelListViewEditClickListener(FavoriteLabelListView view){
		this.view = view ;
	}

	@Override
	public void onClick(View v) {
		this.view.deleteClickListener.onEditBtnClick(view, this.view.item);
	}

}
