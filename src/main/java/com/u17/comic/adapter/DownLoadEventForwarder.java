/*
 * Reacts to events from ComicInfoDownLoadAdpater. Type 1 flips whether loadedList is shown. Type 2
 * goes to the adapter's eventListener when one is set. Every other type is ignored.
 */
package com.u17.comic.adapter;

import com.u17.comic.entity.DownLoadTask;

final class DownLoadEventForwarder implements ComicInfoDownLoadAdpater.onEventListener {
	final ComicInfoDownLoadAdpater adapter;

	DownLoadEventForwarder(ComicInfoDownLoadAdpater adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onEvent(int type, DownLoadTask parent) {
		if (type == 1) {
			if (this.adapter.loadedList.isListVisible()) {
				this.adapter.loadedList.setListVisible(false);
			} else {
				this.adapter.loadedList.setListVisible(true);
			}
		} else if (type == 2) {
			if (this.adapter.eventListener != null) {
				this.adapter.eventListener.onEvent(type, parent);
			}
		}
	}
}
