package com.u17.comic.pageview;

import android.view.animation.Animation;

final class AnimatingStateListener implements Animation.AnimationListener {
	final ComicReadUIPageView view;

	AnimatingStateListener(ComicReadUIPageView paramComicReadUIPageView) {
		this.view = paramComicReadUIPageView;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		this.view.isLocked = false;
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		this.view.isLocked = true;
	}
}
