package com.u17.comic.service;

import com.u17.core.visit.Visitor;

//下载完毕，开始启动下一个下载任务
final class ComicLoadCompleteListener implements Visitor.VisitorListener {
	final ComicLoadService service;

	ComicLoadCompleteListener(ComicLoadService paramComicService) {
		this.service = paramComicService;
	}

	public final void onCompelete(Object paramObject1, Object paramObject2) {
		service.startCurrentTask();
		this.service.sendStartAllBroadcast();
	}

	public final void onError(Object paramObject, int paramInt,
			String paramString) {
		service.sendErrorBroadcast(null, paramString);
	}

	public final void onProgress(Object paramObject, long paramLong1,
			long paramLong2) {
	}

}
