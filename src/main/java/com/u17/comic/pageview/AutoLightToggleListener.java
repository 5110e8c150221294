/*
 * Click handler that flips the auto-brightness flag kept in Config, then has the light page view
 * resync its controls and reapply brightness to match.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;

final class AutoLightToggleListener implements View.OnClickListener {

	final ComicReadLightPageView view;

	AutoLightToggleListener(ComicReadLightPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (Config.getInstance().isAutoLight(view.context)) {
			Config.getInstance().setAutoLight(false);
		} else {
			Config.getInstance().setAutoLight(true);
		}
		view.syncLightState();
		view.applyBrightness();
	}
}
