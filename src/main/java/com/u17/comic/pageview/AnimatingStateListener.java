/*
 * Holds the reader panel's isLocked flag true from an animation's start callback until its end
 * callback. Repeats leave the flag unchanged, so it tracks whether the animation is running.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

final class AnimatingStateListener implements Animation.AnimationListener {
	final ComicReadUIPageView view;

	AnimatingStateListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.isLocked = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.view.isLocked = true;
	}
}
