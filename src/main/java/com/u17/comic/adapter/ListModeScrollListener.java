/*
 * Drives image loading from the list reader's scroll state. States 1, 2 and 3 pause the fetcher.
 * State 0 resumes it and, after real movement, loads and preloads around the last visible item in
 * the scroll direction, with a positive finalY meaning one direction.
 */
package com.u17.comic.adapter;

import com.u17.comic.ui.read.ListImageView;

final class ListModeScrollListener implements ListImageView.OnScrollListener {
	final ListModeAdapter adapter;

	ListModeScrollListener(ListModeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onScrollStateChanged(ListImageView listView, int scrollState, int lastVisibleItemPos, int finalY) {
		if (scrollState == 0) {
			this.adapter.loadEnabled = true;
			// Unreferenced tasks are cleared only when the list comes to rest right after state 2
			// with a final offset beyond 2; for example, a finalY of -5 clears them and a finalY
			// of 2 does not.
			if (this.adapter.lastPosition == 2 && Math.abs(finalY) > 2) {
				this.adapter.imageFetcher.clearNoReferenceTasks();
			}
			this.adapter.imageFetcher.setPauseWork(false);
			if (Math.abs(finalY) > 0) {
				this.adapter.loadBitmap(lastVisibleItemPos, true, finalY > 0);
				this.adapter.preload(lastVisibleItemPos, finalY > 0);
			}
		} else if (scrollState == 2 || scrollState == 3
				|| scrollState == 1) {
			// State 1 pauses fetching but keeps loadEnabled true; states 2 and 3 also turn loading
			// off until the list is idle again.
			if (scrollState != 1) {
				this.adapter.loadEnabled = false;
			}
			this.adapter.imageFetcher.setPauseWork(true);
		}
		// The state is remembered so the next idle event can tell whether it followed state 2.
		this.adapter.lastPosition = scrollState;
	}
}
