/*
 * When a download task finishes, tells ComicLoadService to start its current task and broadcast
 * that all downloads have started. On error it broadcasts the error message, with null as the
 * first argument.
 */
package com.u17.comic.service;

import com.u17.core.visit.Visitor;

//下载完毕，开始启动下一个下载任务
final class ComicLoadCompleteListener implements Visitor.VisitorListener {
	final ComicLoadService service;

	ComicLoadCompleteListener(ComicLoadService service) {
		this.service = service;
	}

	public final void onCompelete(Object key, Object data) {
		service.startCurrentTask();
		this.service.sendStartAllBroadcast();
	}

	public final void onError(Object key, int errorCode,
			String errorMessage) {
		service.sendErrorBroadcast(null, errorMessage);
	}

	public final void onProgress(Object key, long maxLength,
			long currentLength) {
	}

}
