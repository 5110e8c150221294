/*
 * Stores the size of a completed result list as Config's updated-comic count and saves the config
 * with the service as context; null data, errors and progress change nothing.
 */
package com.u17.comic.service;

import com.u17.comic.Config;
import com.u17.core.visit.Visitor;

import java.util.List;

final class UpdateComicCountListener implements Visitor.VisitorListener {

	final ComicCheckUpdateService service;

	UpdateComicCountListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	public final void onCompelete(Object key, Object data) {
		if (data != null) {
			Config.getInstance().setUpdateComicCount(((List) data).size());
			Config.getInstance().saveConfig(service);
		}
	}


	public final void onError(Object key, int errorCode,
			String errorMessage) {
	}


	public final void onProgress(Object key, long maxLength,
			long currentLength) {
	}

}
