/*
 * Click listener that calls RecommendFragment's loadPage each time the view is tapped.
 */
package com.u17.comic.fragment;

import android.view.View;

final class RecommendRefreshClickListener implements
		android.view.View.OnClickListener {
	final RecommendFragment recommendFragment;

	RecommendRefreshClickListener(RecommendFragment recommendfragment) {
		recommendFragment = recommendfragment;
	}

	public final void onClick(View view) {
		recommendFragment.loadPage();
	}
}
