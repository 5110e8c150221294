/*
 * Keeps the history-records pager in step with its two tab radio buttons: the left tab shows page
 * 0 and the right tab shows page 1.
 */
package com.u17.comic.activity;

import android.widget.RadioGroup;

import com.u17.comic.phone.comic68471.R;

/**
 * 选项卡切换listener
 */
final class HistoryRecordsCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final HistoryRecordsActivity activity;

	HistoryRecordsCheckedChangeListener(HistoryRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown radio ids fall through to the default branch and leave the pager where it is.
		switch (checkedId) {
			case R.id.rb_history_record_vp_title_left :
				activity.viewPager.setCurrentItem(0);
				break;

			case R.id.rb_history_record_vp_title_right :
				activity.viewPager.setCurrentItem(1);
				break;

			default :
				break;
		}
	}
}
