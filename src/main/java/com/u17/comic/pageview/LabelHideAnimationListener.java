/*
 * Waits for the bookmark panel's hide animation to end, then marks the page view hidden and
 * detaches it from its container; the start and repeat callbacks do nothing.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 书签栏收起动画结束后移除书签页
 */
final class LabelHideAnimationListener implements Animation.AnimationListener {
	final ComicReadLabelPageView pageView;

	LabelHideAnimationListener(ComicReadLabelPageView view) {
		pageView = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pageView.setVisible(false);
		pageView.container.removeView(pageView);
	}
}
