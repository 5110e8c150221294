/*
 * Turns a tap on title i in the favorite title bar into selecting page i of the fragment's view
 * pager.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.ui.TitleBar;

final class FavoriteTitleClickListener implements
		TitleBar.TitleBarClickListener {
	final FavoriteFragment favoriteFragment;

	FavoriteTitleClickListener(FavoriteFragment favoritefragment) {
		favoriteFragment = favoritefragment;
	}

	public final void onClick(int i, View view) {
		favoriteFragment.viewPager.setCurrentItem(i);
	}
}
