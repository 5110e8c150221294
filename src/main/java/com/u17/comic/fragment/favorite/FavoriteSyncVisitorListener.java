/*
 * Callback for a network visit that syncs one favorite item: on error it closes the progress
 * dialog and shows the message, and on completion it closes the dialog and removes the item from
 * the shelf fragment.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.Visitor;

final class FavoriteSyncVisitorListener implements Visitor.VisitorListener{ 

	final FavoriteListItem item;
	final ShelfRecodsFragment.ShelfEditClickListener adapter;

	FavoriteSyncVisitorListener(final ShelfRecodsFragment.ShelfEditClickListener adapter, 
			final FavoriteListItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onProgress(Object obj, long count, long total) {
	}

	@Override
	public void onError(Object obj,int code, String error) {
		// The fragment's activity reference can be null, so the UI calls are guarded.
		if(adapter.fragment.activity != null){
			adapter.fragment.activity.dismissProgressDialog();
			adapter.fragment.activity.displayToast(error);
		}
	}

	@Override
	public void onCompelete(Object obj, Object response) {
		if(adapter.fragment.activity != null){
			adapter.fragment.activity.dismissProgressDialog();
		}

		// Removal runs even when the activity is null.
		adapter.fragment.removeFavoriteItem(item);
	}
}
