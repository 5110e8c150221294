package com.u17.comic.pageview;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	final ComicReadUIPageView view;

	HideAnimationListener(ComicReadUIPageView paramComicReadUIPageView) {
		this.view = paramComicReadUIPageView;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		this.view.isLocked = false;
		this.view.topBar.setVisibility(View.INVISIBLE);
		this.view.bottomBar.setVisibility(View.INVISIBLE);
		this.view.recordToggleButton.setVisibility(View.INVISIBLE);
		this.view.setVisibility(View.GONE);
		this.view.handler.sendEmptyMessage(10002);
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		this.view.isLocked = true;
	}
}
