/*
 * Top bar handler for CaptureActivity: the left button finishes the activity, and a right button
 * press does nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class CaptureTopBarListener implements TopBar.TopBarClickListener {

	final CaptureActivity activity;

	CaptureTopBarListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftBt) {
		if (leftBt) {
			activity.finish();
		}
	}
}
