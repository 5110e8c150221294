/*
 * Drives the reader panel's hide animation. The panel is locked while the animation plays. At the
 * end, the top bar, bottom bar and record toggle become invisible, the panel itself goes GONE, and
 * message 10002 is sent to its handler.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	final ComicReadUIPageView view;

	HideAnimationListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.isLocked = false;
		this.view.topBar.setVisibility(View.INVISIBLE);
		this.view.bottomBar.setVisibility(View.INVISIBLE);
		this.view.recordToggleButton.setVisibility(View.INVISIBLE);
		this.view.setVisibility(View.GONE);
		// Sent only after every view is hidden, so its handler runs once the panel is already
		// gone.
		this.view.handler.sendEmptyMessage(10002);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.view.isLocked = true;
	}
}
