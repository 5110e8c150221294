/*
 * Forwards a tap on the wallpaper control to the reader panel's menu listener as R.id.wall_paper;
 * with no listener set, the tap is ignored.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class WallPaperClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	WallPaperClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (this.view.menuClickListener != null)
			this.view.menuClickListener.onMenuClick(R.id.wall_paper);
	}
}
