/*
 * Confirm handler that shows a progress dialog, then starts a new MoreFragment ClearDataTask with
 * the single argument delAll. The dialog is shown before the task is started.
 */
package com.u17.comic.fragment;

import android.content.DialogInterface;

final class MoreClearAllClickListener implements
		android.content.DialogInterface.OnClickListener {
	final MoreFragment moreFragment;

	MoreClearAllClickListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		moreFragment.showProgressDialog("清空数据", "正在删除数据...");
		moreFragment.new ClearDataTask().execute(
				new String[] { "delAll" });
	}
}
