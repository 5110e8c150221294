/*
 * Handles the result of loading chapter details for ComicLoadService. The callback object is an
 * Integer task id, and isTaskChanged filters out results for stale tasks. A failure, a null result
 * or a chapter with no images sends message 3 with an error text to the service handler. Otherwise
 * the detail is stored in service.currentChapter and downloadChapter is called.
 */
package com.u17.comic.service;

import android.os.Message;

import com.u17.comic.model.ChapterDetail;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

/**
 * 章节详情加载监听器
 */
final class ComicLoadChapterListener implements Visitor.VisitorListener {

	final ComicLoadService service;

	ComicLoadChapterListener(ComicLoadService service) {
		this.service = service;
	}

	@Override
	public void onProgress(Object o, long current, long total) {

	}

	@Override
	public void onError(Object o, int i, String s) {
		// Here o is unboxed as a task id, whereas the download listener receives a DownLoadTask in
		// the same position.
		int taskId = (Integer) o;
		// 如果是过时任务，自主取消
		if (service.isTaskChanged(taskId))
			return;
		// 检查存储空间
		if (service.checkStorage()) return;
		Message msg = service.handler.obtainMessage();
		msg.what = 3;
		msg.obj = s;
		service.handler.sendMessage(msg);
	}

	@Override
	public void onCompelete(Object o, Object o1) {
		int taskId = (Integer) o;
		// 如果是过时任务，自主取消
		if (service.isTaskChanged(taskId))
			return;
		if (o1 == null) {
			Message msg = service.handler.obtainMessage();
			msg.what = 3;
			msg.obj = "章节信息下载失败";
			service.handler.sendMessage(msg);
		} else {
			// The field is assigned before the empty check, so a chapter without images still
			// replaces currentChapter before the error message is sent.
			service.currentChapter = (ChapterDetail) o1;
			if (DataTypeUtils.isEmpty(service.currentChapter.getImages())) {
				Message msg = service.handler.obtainMessage();
				msg.what = 3;
				msg.obj = "章节信息下载失败";
				service.handler.sendMessage(msg);
			} else {
				// Reached only when currentChapter holds a detail with a non-empty image list.
				service.downloadChapter();
			}
		}
	}
}
