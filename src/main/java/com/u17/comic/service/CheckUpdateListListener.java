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

	public final void onCompelete(Object paramObject1, Object paramObject2) {
		if ((paramObject2 != null)
				&& (!DataTypeUtils
						.isEmpty((List<FavoriteListItem>) paramObject2))) {
			service.checkComicUpdate((List<FavoriteListItem>) paramObject2);
		}
	}

	public final void onError(Object paramObject, int paramInt,
			String paramString) {
	}

	public final void onProgress(Object paramObject, long paramLong1,
			long paramLong2) {
	}

}
