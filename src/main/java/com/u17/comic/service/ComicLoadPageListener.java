package com.u17.comic.service;

import com.u17.core.visit.Visitor;

final class ComicLoadPageListener implements Visitor.VisitorListener {
	final int requestId;
	final ComicLoadService service;

	ComicLoadPageListener(ComicLoadService service, int requestId) {
		this.service = service;
		this.requestId = requestId;
	}

	public final void onCompelete(Object paramObject1, Object paramObject2) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (paramObject2 == null) {
			this.service.loadComicInfo();
		}else{
			this.service.searchChapterInfo();
		}
	}

	public final void onError(Object paramObject, int paramInt, String paramString) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (service.checkStorage()) {//数据处理途中，出现了问题
			return;
		}
		this.service.loadComicInfo();
	}

	public final void onProgress(Object paramObject, long paramLong1,
			long paramLong2) {
	}

}
