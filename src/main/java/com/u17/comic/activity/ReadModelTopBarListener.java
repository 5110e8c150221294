/*
 * Closes the read mode screen when the top bar's left button is clicked; clicks on the other
 * button do nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class ReadModelTopBarListener implements TopBar.TopBarClickListener {

	final ReadModelActivity activity;

	ReadModelTopBarListener(ReadModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftBt) {
		if (leftBt) {
			activity.finish();
		}
	}
}
