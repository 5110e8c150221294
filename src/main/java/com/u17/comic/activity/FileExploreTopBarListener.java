/*
 * Finishes the file explorer screen when the left button of its top bar is clicked; clicks on
 * other top bar buttons are ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

/**
 * 返回按钮listener
 */
final class FileExploreTopBarListener implements TopBar.TopBarClickListener {

	final FileExploreActivity activity;

	FileExploreTopBarListener(FileExploreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view, boolean isLeft) {
		if (isLeft) {
			activity.finish();
		}
	}

}
