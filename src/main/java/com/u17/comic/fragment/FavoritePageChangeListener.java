/*
 * Keeps FavoriteFragment's pager, title bar and top bar in step. onPageSelected moves the title
 * bar to the selected page. Once a swipe settles, onPageScrollStateChanged compares the title
 * bar's old and current selection. If they differ, it turns off edit mode on the page being left,
 * stores the new index and fragment, sets the top bar title by the fragment's type, and refreshes
 * the edit button.
 */
package com.u17.comic.fragment;

import android.support.v4.app.Fragment;

import com.u17.comic.fragment.favorite.LableRecordsFragment;
import com.u17.comic.fragment.favorite.ReadRecordsFragment;
import com.u17.comic.fragment.favorite.ShelfRecodsFragment;
import com.u17.comic.pageview.Editable;

final class FavoritePageChangeListener implements
		android.support.v4.view.ViewPager.OnPageChangeListener {
	final FavoriteFragment favoriteFragment;

	FavoritePageChangeListener(FavoriteFragment favoritefragment) {
		favoriteFragment = favoritefragment;
	}

	public final void onPageScrollStateChanged(int i) {
		// State 0 is the idle scroll state, so the switch is handled only after scrolling has
		// stopped.
		if (i == 0) {
			int j = favoriteFragment.titleBar.getOldSelectNum();
			int k = favoriteFragment.titleBar.getCurSelectNum();
			if (j != k) {
				Editable editable = (Editable) favoriteFragment.pagerAdapter
						.instantiateItem(favoriteFragment.viewPager, j);
				// The page being left is taken out of edit mode so it is not still editable when
				// shown again.
				if (editable.isEditable()) {
					editable.setEditable(false);
				}
				favoriteFragment.currentPageIndex = k;
				favoriteFragment.currentFragment = (Fragment) favoriteFragment.pagerAdapter
						.instantiateItem(favoriteFragment.viewPager, k);
				if (favoriteFragment.currentFragment instanceof ShelfRecodsFragment) {
					favoriteFragment.topBar.setTitle(
							"我的书架");
				} else if (favoriteFragment.currentFragment instanceof ReadRecordsFragment) {
					favoriteFragment.topBar.setTitle(
							"最近阅读");
				} else if (favoriteFragment.currentFragment instanceof LableRecordsFragment) {
					favoriteFragment.topBar.setTitle(
							"我的书签");
				}
				FavoriteFragment.updateEditButtonText(favoriteFragment);
			}
		}
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageSelected(int i) {
		// Calls goToPage only when the title bar is not already on page i, so an unchanged
		// selection is not set again.
		if (favoriteFragment.titleBar.getCurSelectNum() != i) {
			favoriteFragment.titleBar.goToPage(i);
		}
	}
}
