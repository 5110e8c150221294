/*
 * Switches the reader to vertical mode on click, only when it is currently horizontal. The change
 * is saved in Config before the activity re-applies the read mode.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class ReadVerticalOnClickListener implements View.OnClickListener {

	final ReadModelActivity activity;

	ReadVerticalOnClickListener(ReadModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// If the reader is already vertical, the click does nothing.
		if (Config.getInstance().isReadHorizatal(activity)) {
			Config.getInstance().setReadHorizatal(false);
			activity.applyReadMode();
		}
	}
}
