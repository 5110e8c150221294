/*
 * Handles a comic page load for ComicLoadService under the request id it was built with. Results
 * for a changed task are ignored, and success continues to searchChapterInfo. Null data, or an
 * error while checkStorage returns false, retries loadComicInfo.
 */
package com.u17.comic.service;

import com.u17.core.visit.Visitor;

final class ComicLoadPageListener implements Visitor.VisitorListener {
	final int requestId;
	final ComicLoadService service;

	ComicLoadPageListener(ComicLoadService service, int requestId) {
		this.service = service;
		this.requestId = requestId;
	}

	public final void onCompelete(Object key, Object data) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (data == null) {
			this.service.loadComicInfo();
		}else{
			this.service.searchChapterInfo();
		}
	}

	public final void onError(Object key, int errorCode, String errorMessage) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (service.checkStorage()) {//数据处理途中，出现了问题
			return;
		}
		this.service.loadComicInfo();
	}

	public final void onProgress(Object key, long maxLength,
			long currentLength) {
	}

}
