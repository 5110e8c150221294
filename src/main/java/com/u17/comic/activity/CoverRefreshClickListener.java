/*
 * Asks the cover screen it holds to load its cover again on each click of the attached view.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 刷新按钮listener
 */
final class CoverRefreshClickListener implements View.OnClickListener {

	final CoverActivity activity;

	CoverRefreshClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadCover();
	}

}
