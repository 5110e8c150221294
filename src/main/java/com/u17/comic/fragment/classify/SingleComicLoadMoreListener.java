/*
 * Loads the next page when the list asks for more. It does nothing while a load-more or any other
 * load is running, or after the end of the data was reached.
 */
package com.u17.comic.fragment.classify;

import com.u17.comic.ui.IosRefreshListView;

final class SingleComicLoadMoreListener implements IosRefreshListView.OnMoreListener {
	final SingleComicList owner;

	SingleComicLoadMoreListener(SingleComicList list) {
		owner = list;
	}

	@Override
	public final void onMore() {
		if(owner.dataState.getIsLoadMore() == false && owner.dataState.getIsLoading() == false &&
				owner.dataState.getIsOver() == false) {
			// curPage advances before the request; for example, from page 2 it asks for page 3.
			// isLoadMore then blocks further triggers until it is reset.
			owner.curPage = owner.curPage + 1;
			owner.loadType = 2;
			owner.dataState.setIsLoadMore(true);
			owner.loadComicList(owner.curPage);
		}

	}
}
