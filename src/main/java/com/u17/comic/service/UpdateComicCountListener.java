package com.u17.comic.service;

import com.u17.comic.Config;
import com.u17.core.visit.Visitor;

import java.util.List;

final class UpdateComicCountListener implements Visitor.VisitorListener {

	final ComicCheckUpdateService service;

	UpdateComicCountListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	public final void onCompelete(Object paramObject1, Object paramObject2) {
		if (paramObject2 != null) {
			Config.getInstance().setUpdateComicCount(((List) paramObject2).size());
			Config.getInstance().saveConfig(service);
		}
	}


	public final void onError(Object paramObject, int paramInt,
			String paramString) {
	}


	public final void onProgress(Object paramObject, long paramLong1,
			long paramLong2) {
	}

}
