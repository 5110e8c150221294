/*
 * Toggles the downloaded-chapter adapter between normal and reversed sort, and sets the sort
 * label's arrow to match. Does nothing before the adapter exists.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 排序显示方式listener
 */
final class DownChapterComSortClickListener implements View.OnClickListener {

	final DownChapterComActivity activity;

	DownChapterComSortClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.loadedAdapter != null) {
			if (activity.loadedAdapter.isNormalSort()) {
				activity.loadedAdapter.setNormalSort(false);
			} else {
				activity.loadedAdapter.setNormalSort(true);
			}
			// The label follows the state just set: ↓ for normal sort, ↑ otherwise.
			if (activity.loadedAdapter.isNormalSort()) {
				activity.sortView.setText("排序↓");
			} else {
				activity.sortView.setText("排序↑");
			}
		}
	}
}
