/*
 * Click handler that hides the light page view through its disVisible method.
 */
package com.u17.comic.pageview;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final ComicReadLightPageView view;

	CloseClickListener(ComicReadLightPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.disVisible();
	}
}
