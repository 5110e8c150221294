/*
 * Waits for the chapter panel's hide animation to end, then marks the page view hidden and
 * detaches it from its container; the start and repeat callbacks do nothing.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 章节栏收起动画结束后移除章节页
 */
final class ChapterHideAnimationListener implements Animation.AnimationListener {
	final ComicReadChapterPageView pageView;

	ChapterHideAnimationListener(ComicReadChapterPageView view) {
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
		// Removing the view only at the end lets it stay on screen while it animates out.
		pageView.container.removeView(pageView);
	}
}
