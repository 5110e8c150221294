/*
 * Cancels the dialog whose button was clicked and does nothing else, so the cache is left as it
 * was.
 */
package com.u17.comic.fragment;

import android.content.DialogInterface;

final class MoreClearCacheCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final MoreFragment moreFragment;

	MoreClearCacheCancelListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
