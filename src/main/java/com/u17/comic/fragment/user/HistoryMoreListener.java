/*
 * Load-more handler for the history list: when no load is running and more pages remain, it flags
 * a load-more, advances the page number by one, for example 2 to 3, and reloads records.
 */
package com.u17.comic.fragment.user;

import com.u17.comic.ui.IosRefreshListView;

final class HistoryMoreListener implements IosRefreshListView.OnMoreListener{
	final HistoryRecordsFragment fragment;

	HistoryMoreListener( final HistoryRecordsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onMore() {
		if(!fragment.state.getIsLoading() &&!fragment.state.getIsOver()){
			this.fragment.state.setIsLoadMore(true);
			int currentPageNo = fragment.state.getCurrentPageNo();
			fragment.state.setCurrentPageNo(++currentPageNo);
			fragment.loadRecords();
		}
	}
}
