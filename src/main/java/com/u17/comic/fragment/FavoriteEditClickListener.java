/*
 * Toggles edit mode on the favorite page now shown when the top bar button is clicked with flag
 * false; clicks with flag true do nothing. It logs the page's hash code, flips its editable state,
 * then has FavoriteFragment refresh the edit button label.
 */
package com.u17.comic.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.u17.comic.pageview.Editable;
import com.u17.comic.ui.TopBar;
import com.u17.core.ULog;

final class FavoriteEditClickListener implements
		TopBar.TopBarClickListener {
	final FavoriteFragment favoriteFragment;

	FavoriteEditClickListener(FavoriteFragment favoritefragment) {
		favoriteFragment = favoritefragment;
	}

	public final void onClick(View view, boolean flag) {
		if (!flag) {
			// instantiateItem gives back the fragment at currentPageIndex, and that fragment must
			// implement Editable or the cast below throws.
			favoriteFragment.currentFragment = (Fragment) favoriteFragment.pagerAdapter
					.instantiateItem(favoriteFragment.viewPager,
							favoriteFragment.currentPageIndex);
			if (favoriteFragment.currentFragment != null) {
				Editable editable = (Editable) favoriteFragment.currentFragment;
				ULog.record((new StringBuilder())
						.append(FavoriteFragment.TAG).append(
								" onClick").toString(), (new StringBuilder())
						.append("hashCode:").append(editable.hashCode())
						.toString());
				if (editable.isEditable()) {
					editable.setEditable(false);
				} else {
					editable.setEditable(true);
				}
				// Runs after the toggle so the button text matches the new edit state.
				FavoriteFragment.updateEditButtonText(favoriteFragment);
			}
		}
	}
}
