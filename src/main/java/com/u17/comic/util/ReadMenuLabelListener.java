/*
 * Maps the list dialog's item index to a menu action: item 0 dismisses and reports R.id.my_label,
 * and item 1 dismisses and reports R.id.add_label.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.pageview.ComicReadUIPageView;
import com.u17.comic.phone.comic68471.R;

final class ReadMenuLabelListener implements DialogInterface.OnClickListener {
	
	private final ComicReadUIPageView.OnMenuClickListenner listener;

	ReadMenuLabelListener(ComicReadUIPageView.OnMenuClickListenner listener) {
		this.listener = listener;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// Any other index, including the negative indices of dialog buttons, does nothing and
		// leaves the dialog open.
		switch (which) {
		case 0:
			dialog.dismiss();
			listener.onMenuClick(R.id.my_label);
			break;

		case 1:
			dialog.dismiss();
			listener.onMenuClick(R.id.add_label);
			break;
		}
	}

}
