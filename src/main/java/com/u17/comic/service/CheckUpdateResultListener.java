package com.u17.comic.service;

import com.u17.comic.JsonUtils;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.Visitor;

import java.util.List;

import org.json.JSONArray;

final class CheckUpdateResultListener implements Visitor.VisitorListener {
	final ComicCheckUpdateService service;

	CheckUpdateResultListener(ComicCheckUpdateService service) {
		this.service=service;
	}

	@Override
	public void onProgress(Object paramObject, long paramLong1,
			long paramLong2) {
	}

	@Override
	public void onError(Object paramObject, int paramInt, String paramString) {
	}

	@Override
	public void onCompelete(Object paramObject1, Object paramObject2) {
		if(paramObject2!=null) {
			List<FavoriteListItem> localValues = JsonUtils.parseCheckUpdateResult((JSONArray) paramObject2);
			service.updateFavList(localValues);
		}
	}

}
