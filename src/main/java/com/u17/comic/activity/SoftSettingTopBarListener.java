/*
 * Top bar handler for SoftSettingActivity: a tap on the left button finishes the activity, and a
 * tap on the right button does nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class SoftSettingTopBarListener implements TopBar.TopBarClickListener {

	final SoftSettingActivity activity;

	SoftSettingTopBarListener(SoftSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftBt) {
		if (leftBt) {
			activity.finish();
		}
	}
}
