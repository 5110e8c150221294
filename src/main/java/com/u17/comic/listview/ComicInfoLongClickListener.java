/*
 * Long-click handler that always returns false, so the long click is not consumed and the view's
 * normal handling continues.
 */
package com.u17.comic.listview;

import android.view.View;

final class ComicInfoLongClickListener implements View.OnLongClickListener {

	ComicInfoLongClickListener(ComicInfoLoadedList list) {
		this.list = list;
	}

	@Override
	public final boolean onLongClick(View v) {
		return false;
	}

	final ComicInfoLoadedList list;
}
