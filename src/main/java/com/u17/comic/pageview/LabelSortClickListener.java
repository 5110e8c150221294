/*
 * Toggles the bookmark list's sort order through its adapter and swaps the sort icon to match,
 * doing nothing while no adapter exists.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.phone.comic68471.R;

/**
 * 书签排序切换
 */
final class LabelSortClickListener implements View.OnClickListener {
	final ComicReadLabelPageView pageView;

	LabelSortClickListener(ComicReadLabelPageView view) {
		pageView = view;
	}

	@Override
	public void onClick(View v) {
		if (pageView.labelAdapter == null) {
			return;
		}
		// A true result from changeSort shows chapter_sort_ic; a false result shows
		// chapter_sort_up_ic.
		if (pageView.labelAdapter.changeSort()) {
			pageView.sortIcon.setImageResource(R.drawable.chapter_sort_ic);
		} else {
			pageView.sortIcon.setImageResource(R.drawable.chapter_sort_up_ic);
		}
	}
}
