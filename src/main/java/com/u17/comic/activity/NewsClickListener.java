/*
 * Reloads the news page through NewsActivity.loadPage whenever the bound view is clicked.
 */
package com.u17.comic.activity;

import android.view.View;

final class NewsClickListener implements View.OnClickListener {

	final NewsActivity activity;

	NewsClickListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadPage();
	}
}
