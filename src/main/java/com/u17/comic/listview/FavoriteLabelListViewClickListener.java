/*
 * Click listener that opens ComicReadActivity for the label's comic, chapter and page, with the
 * page sent under the imageIndex extra; no login check is made before starting it.
 */
package com.u17.comic.listview;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ComicReadActivity;

final class FavoriteLabelListViewClickListener implements View.OnClickListener{

	final FavoriteLabelListView view;
	
	FavoriteLabelListViewClickListener(FavoriteLabelListView view){
		this.view = view ;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent() ;
		intent.putExtra("comicId", this.view.item.getComicId()) ;
		intent.putExtra("chapterId", this.view.item.getChapterId()) ;
		intent.putExtra("imageIndex", this.view.item.getPage()) ;
		intent.setClass(this.view.getContext(), ComicReadActivity.class) ;
		this.view.getContext().startActivity(intent);
	}

}
