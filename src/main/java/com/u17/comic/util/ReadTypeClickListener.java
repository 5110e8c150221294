/*
 * Handles a choice in the read-type dialog: a click on the index given at construction does
 * nothing. Otherwise it toggles the stored read view type in Config between 0 and 1, dismisses the
 * dialog and reports R.id.change_read_type to the menu listener.
 */
package com.u17.comic.util;

import android.content.Context;
import android.content.DialogInterface;

import com.u17.comic.Config;
import com.u17.comic.pageview.ComicReadUIPageView;
import com.u17.comic.phone.comic68471.R;

// Switches the read view type when a dialog item is clicked
final class ReadTypeClickListener implements DialogInterface.OnClickListener {
	
	private final int readType;
	private final Context context;
	private final ComicReadUIPageView.OnMenuClickListenner listener;

	ReadTypeClickListener(int readType, Context context, ComicReadUIPageView.OnMenuClickListenner listener) {
		this.readType = readType;
		this.context = context;
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int i) {

		// Returns before the dismiss, so clicking the current choice leaves the dialog open and
		// notifies no one.
		if (i == readType) return;
		
		// Only the 1 to 0 and 0 to 1 cases write; if the stored type already equals i, or is some
		// other value, nothing is saved, yet the dialog still closes and the listener is still
		// notified.
		if (Config.getInstance().getReadViewType(context) == 1 && i == 0) {
			Config.getInstance().setReadViewType(0);
		} else if (Config.getInstance().getReadViewType(context) == 0 && i == 1) {
			Config.getInstance().setReadViewType(1);
		}
		
		dialog.dismiss();
		listener.onMenuClick(R.id.change_read_type);
	}

}
