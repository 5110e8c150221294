/*
 * After a visitor completes, asks ComicCheckUpdateService for its update list, then counts the
 * distinct ids among the items given at construction and passes that count to notifyComicUpdate.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.Visitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DistinctFavoriteIdListener implements Visitor.VisitorListener {

	final ComicCheckUpdateService service;
	final List items;

	DistinctFavoriteIdListener(ComicCheckUpdateService service, List items) {
		this.service = service;
		this.items = items;
	}

	public final void onCompelete(Object key, Object data) {
		service.getUpdateFavList();
		ArrayList localArrayList = new ArrayList();
		Iterator iterator = items.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				service.notifyComicUpdate(localArrayList.size());
				return;
			}
			FavoriteListItem item = (FavoriteListItem) iterator.next();
			// contains compares ids with equals, so items with ids 5, 5 and 8 give a count of 2.
			if (!localArrayList.contains(item.getId())) {
				localArrayList.add(item.getId());
			}
		}
	}

	public final void onError(Object key, int errorCode,
			String errorMessage) {
	}

	public final void onProgress(Object key, long maxLength,
			long currentLength) {
	}

}
