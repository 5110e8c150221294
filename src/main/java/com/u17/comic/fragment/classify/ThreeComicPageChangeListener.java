/*
 * Keeps the title bar in step with the pager: selecting page i by swiping highlights tab i. Scroll
 * callbacks are ignored.
 */
package com.u17.comic.fragment.classify;

import android.support.v4.view.ViewPager;

final class ThreeComicPageChangeListener implements ViewPager.OnPageChangeListener {
	final ThreeComicList owner;

	ThreeComicPageChangeListener(ThreeComicList list) {
		owner = list;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {

	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		owner.titleBar.goToPage(i);
	}
}
