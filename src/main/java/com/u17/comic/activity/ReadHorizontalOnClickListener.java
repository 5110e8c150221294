/*
 * Switches the reader to horizontal mode on click, and only when it is not already horizontal. The
 * change is saved in Config before the activity re-applies the read mode.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class ReadHorizontalOnClickListener implements View.OnClickListener {

	final ReadModelActivity activity;

	ReadHorizontalOnClickListener(ReadModelActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		// The check skips the write and the re-apply when horizontal mode is already set.
		if (!Config.getInstance().isReadHorizatal(activity)) {
			Config.getInstance().setReadHorizatal(true);
			activity.applyReadMode();
		}
	}
}
