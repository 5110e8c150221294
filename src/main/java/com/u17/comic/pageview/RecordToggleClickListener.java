/*
 * Forwards a tap on the record toggle to the reader panel's menu listener as
 * R.id.pageview_pannel_recordtoggle; with no listener set, the tap is ignored.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class RecordToggleClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	RecordToggleClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (this.view.menuClickListener != null)
			this.view.menuClickListener
			        .onMenuClick(R.id.pageview_pannel_recordtoggle);
	}
}
