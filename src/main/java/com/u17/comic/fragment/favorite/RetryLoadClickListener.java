/*
 * Retry button handler that restarts loading of favorite data through the fragment's manager, then
 * records the retry-start state and passes it to the fragment's state handler.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.manager.FavoriteManager;

final class RetryLoadClickListener implements View.OnClickListener {
	final ShelfRecodsFragment fragment; 

	RetryLoadClickListener( final ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// Without an activity the load has no context, so the click is ignored.
		if (fragment.activity == null) {
			return;
		}
		fragment.favoriteManager.loadFavoriteData(fragment.activity , 
				true);
		FavoriteManager.state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataStart;
		fragment.handleState(FavoriteManager.state, null);
	}
}
