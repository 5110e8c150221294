/*
 * When a history update request completes, marks through the favorite manager that the history
 * page needs refreshing; errors and progress trigger no action.
 */
package com.u17.comic.service;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

/**
 * 历史记录更新监听器
 */
final class HistoryUpdateListener implements Visitor.VisitorListener {

	final ComicLogService service;

	HistoryUpdateListener(ComicLogService service) {
		this.service = service;
	}

	@Override
	public void onProgress(Object o, long current, long total) {

	}

	@Override
	public void onError(Object o, int i, String s) {
	}

	@Override
	public void onCompelete(Object o, Object o1) {
		// o1 is not read, so any completion sets the flag.
		U17Comic.getAppInstance().getFavoriteManager().setHistoryPageNeedUpdate(true);
	}
}
