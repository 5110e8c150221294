/*
 * Cancels the dialog whose button was clicked and does nothing else, so no data is touched.
 */
package com.u17.comic.fragment;

import android.content.DialogInterface;

final class MoreClearAllCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final MoreFragment moreFragment;

	MoreClearAllCancelListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
