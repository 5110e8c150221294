/*
 * Opens SearchActivity from MoreFragment on every top bar click. It ignores the flag argument and
 * sets no transition animation.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.SearchActivity;
import com.u17.comic.ui.TopBar;

final class MoreSearchClickListener implements
		TopBar.TopBarClickListener {
	final MoreFragment moreFragment;

	MoreSearchClickListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void onClick(View view, boolean flag) {
		Intent intent = new Intent();
		intent.setClass(moreFragment.getActivity(), SearchActivity.class);
		moreFragment.startActivity(intent);
	}
}
