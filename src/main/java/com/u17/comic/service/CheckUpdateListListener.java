/*
 * Passes a fetched list of favorite items to ComicCheckUpdateService.checkComicUpdate, but only
 * when the list is non-null and not empty; errors and progress are ignored, so a failed or empty
 * fetch does nothing.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

final class CheckUpdateListListener implements Visitor.VisitorListener {
	final ComicCheckUpdateService service;

	CheckUpdateListListener(ComicCheckUpdateService service) {
		this.service=service;
	}

	public final void onCompelete(Object key, Object data) {
		if ((data != null)
				&& (!DataTypeUtils
						.isEmpty((List<FavoriteListItem>) data))) {
			service.checkComicUpdate((List<FavoriteListItem>) data);
		}
	}

	public final void onError(Object key, int errorCode,
			String errorMessage) {
	}

	public final void onProgress(Object key, long maxLength,
			long currentLength) {
	}

}
