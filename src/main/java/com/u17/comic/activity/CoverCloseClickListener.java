/*
 * Finishes the cover screen it holds whenever the view it is attached to is clicked.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 关闭按钮listener
 */
final class CoverCloseClickListener implements View.OnClickListener {

	final CoverActivity activity;

	CoverCloseClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
