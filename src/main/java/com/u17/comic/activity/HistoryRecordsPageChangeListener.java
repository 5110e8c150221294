/*
 * Mirrors pager swipes onto the history-records tabs by checking the left radio button for page 0
 * and the right one for page 1. Scroll position and scroll state events are ignored.
 */
package com.u17.comic.activity;

import android.support.v4.view.ViewPager;

/**
 * viewPager滑动选项卡切换
 */
final class HistoryRecordsPageChangeListener implements ViewPager.OnPageChangeListener {

	final HistoryRecordsActivity activity;

	HistoryRecordsPageChangeListener(HistoryRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int index) {
		switch (index) {
			case 0 :
				activity.leftTab.setChecked(true);
				break;

			case 1 :
				activity.rightTab.setChecked(true);
				break;

			// A page index other than 0 or 1 leaves both tabs unchanged.
			default :
				break;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
