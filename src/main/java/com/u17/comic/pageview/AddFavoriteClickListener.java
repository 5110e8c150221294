/*
 * Forwards a tap on the add-favorite control to the reader panel's menu listener as
 * R.id.add_favorite; with no listener set, the tap is ignored.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class AddFavoriteClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	AddFavoriteClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (this.view.menuClickListener != null)
			this.view.menuClickListener.onMenuClick(R.id.add_favorite);
	}
}
