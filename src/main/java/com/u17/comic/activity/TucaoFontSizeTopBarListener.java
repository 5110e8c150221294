/*
 * Top bar handler for TucaoFontSizeActivity: a tap on the left button finishes the activity, and a
 * right-button tap is ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class TucaoFontSizeTopBarListener implements TopBar.TopBarClickListener {

	final TucaoFontSizeActivity activity;

	TucaoFontSizeTopBarListener(TucaoFontSizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftBt) {
		if (leftBt) {
			activity.finish();
		}
	}
}
