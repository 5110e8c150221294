/*
 * Each time an event of type 1 arrives, toggles whether the adapter's loadingList is shown. Events
 * of other types, and the task passed with them, are ignored.
 */
package com.u17.comic.adapter;

import com.u17.comic.entity.DownLoadTask;

final class ListVisibilityToggleListener implements ComicInfoDownLoadAdpater.onEventListener {
	final ComicInfoDownLoadAdpater adapter;

	ListVisibilityToggleListener(ComicInfoDownLoadAdpater adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onEvent(int type, DownLoadTask parent) {
		if (type == 1) {
			if (this.adapter.loadingList.isListVisible()) {
				this.adapter.loadingList.setListVisible(false);
			} else {
				this.adapter.loadingList.setListVisible(true);
			}
		}
	}
}
