/*
 * Switches the pager to the tapped tab index. The null check covers a click that arrives before
 * onActivityCreated has looked up the pager.
 */
package com.u17.comic.fragment.classify;

import android.view.View;

import com.u17.comic.ui.TitleBar;

final class ThreeComicTitleClickListener implements TitleBar.TitleBarClickListener {
	final ThreeComicList owner;

	ThreeComicTitleClickListener(ThreeComicList list) {
		owner = list;
	}

	@Override
	public final void onClick(int i, View view) {
		if (owner.viewPager != null)
			owner.viewPager.setCurrentItem(i);
	}
}
