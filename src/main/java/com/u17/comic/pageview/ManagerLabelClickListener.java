/*
 * Handles clicks by opening the manager label dialog for the held page view.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.util.AppUtil;

final class ManagerLabelClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	ManagerLabelClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Reads the view's context and menuClickListener at click time, so the dialog uses their
		// current values.
		AppUtil.showManagerLabelDialog(this.view.context,
		        this.view.menuClickListener);
	}
}
