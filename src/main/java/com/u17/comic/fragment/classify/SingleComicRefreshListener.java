/*
 * On pull-to-refresh, reloads page 0 with loadType 0. If a load is already running, loadComicList
 * ignores the call.
 */
package com.u17.comic.fragment.classify;

import com.u17.comic.ui.IosRefreshListView;

final class SingleComicRefreshListener implements IosRefreshListView.OnRefreshListener {
	final SingleComicList owner;

	SingleComicRefreshListener(SingleComicList list) {
		owner = list;
	}

	@Override
	public final void onRefresh() {
		owner.loadType = 0;
		owner.loadComicList(0);
	}
}
