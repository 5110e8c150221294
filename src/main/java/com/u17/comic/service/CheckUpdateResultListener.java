/*
 * Turns a completed update-check response into favorite items through
 * JsonUtils.parseCheckUpdateResult and hands them to ComicCheckUpdateService.updateFavList; null
 * data, errors and progress are ignored.
 */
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
	public void onProgress(Object key, long maxLength,
			long currentLength) {
	}

	@Override
	public void onError(Object key, int errorCode, String errorMessage) {
	}

	@Override
	public void onCompelete(Object key, Object data) {
		if(data!=null) {
			// The cast requires the visitor to deliver a JSONArray; any other type throws
			// ClassCastException.
			List<FavoriteListItem> localValues = JsonUtils.parseCheckUpdateResult((JSONArray) data);
			service.updateFavList(localValues);
		}
	}

}
