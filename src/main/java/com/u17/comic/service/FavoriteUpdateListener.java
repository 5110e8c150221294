/*
 * When a favorite update request completes, tells the app-wide favorite manager that favorite
 * items have chapter updates; errors and progress trigger no action.
 */
package com.u17.comic.service;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

/**
 * 收藏漫画章节更新监听器
 */
final class FavoriteUpdateListener implements Visitor.VisitorListener {

	final ComicLogStateService service;

	FavoriteUpdateListener(ComicLogStateService service) {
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
		// The result object is not inspected, so any completed request sets the flag.
		U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
	}
}
