/*
 * Confirm handler that shows a progress dialog, then starts a new MoreFragment ClearDataTask with
 * the single argument delCache. The dialog is shown before the task is started.
 */
package com.u17.comic.fragment;

import android.content.DialogInterface;

final class MoreClearCacheClickListener implements
		android.content.DialogInterface.OnClickListener {
	final MoreFragment moreFragment;

	MoreClearCacheClickListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		moreFragment.showProgressDialog("清空缓存", "正在清空缓存");
		moreFragment.new ClearDataTask().execute(
				new String[] { "delCache" });
	}
}
