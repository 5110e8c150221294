/*
 * Closes the reading light screen when the top bar's left button is clicked; other top bar clicks
 * are ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class ReadLightTopBarListener implements TopBar.TopBarClickListener {

	final ReadLightActivity activity;

	ReadLightTopBarListener(ReadLightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftBt) {
		if (leftBt) {
			activity.finish();
		}
	}
}
