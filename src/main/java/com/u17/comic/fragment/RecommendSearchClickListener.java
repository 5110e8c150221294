/*
 * Opens SearchActivity from RecommendFragment when the top bar button is clicked with flag false,
 * and sets the roll_up and roll animations for that transition.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.SearchActivity;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

final class RecommendSearchClickListener implements
		TopBar.TopBarClickListener {
	final RecommendFragment recommendFragment;

	RecommendSearchClickListener(RecommendFragment recommendfragment) {
		recommendFragment = recommendfragment;
	}

	public final void onClick(View view, boolean flag) {
		if (!flag) {
			Intent intent = new Intent();
			intent.setClass(recommendFragment.getActivity(),
					SearchActivity.class);
			recommendFragment.startActivity(intent);
			// overridePendingTransition is called right after startActivity, so it applies to this
			// launch.
			if (android.os.Build.VERSION.SDK_INT > 1)
				recommendFragment.getActivity().overridePendingTransition(
						R.anim.roll_up, R.anim.roll);
		}
	}
}
