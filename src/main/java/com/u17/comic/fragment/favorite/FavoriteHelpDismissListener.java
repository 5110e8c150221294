/*
 * Click handler for the favorites help overlay: a click records in shared preferences that the
 * help was seen and detaches the overlay view from its container.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.help.FavoriteHelper;
import com.u17.core.util.MySharedPreferences;

final class FavoriteHelpDismissListener implements View.OnClickListener { 
	
	final MySharedPreferences preferences;
	final ShelfRecodsFragment fragment;
	final FavoriteHelper helpView;
	final ViewGroup container;

	FavoriteHelpDismissListener(final ShelfRecodsFragment fragment, 
			final MySharedPreferences preferences,final ViewGroup container,
			final FavoriteHelper helpView ) {
		this.fragment = fragment;
		this.preferences = preferences;
		this.container = container;
		this.helpView = helpView;
	}

	@Override
	public void onClick(View v) {
		// Stores the string "true" under this key rather than a boolean value.
		preferences.putValue("favirite_help", "true");
		container.removeView(helpView);
	}
}
