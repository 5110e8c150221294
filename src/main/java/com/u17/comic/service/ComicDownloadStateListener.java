/*
 * Passes one download task's result back to ComicLoadService, dropping any result from a task the
 * service reports as changed. An error becomes handler message 5 unless checkStorage returns true.
 * A completion becomes message 6 only when both image vectors are complete, and otherwise a
 * progress broadcast.
 */
package com.u17.comic.service;

import android.os.Message;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.Visitor;

/**
 * 下载队列当前状态访问监听器
 */
final class ComicDownloadStateListener implements Visitor.VisitorListener {

	final ComicLoadService service;
	/**
	 * Queue position, sent as arg1 of the error message.
	 */
	final int index;

	ComicDownloadStateListener(ComicLoadService service, int index) {
		this.service = service;
		this.index = index;
	}

	@Override
	public void onProgress(Object o, long current, long total) {

	}

	@Override
	public void onError(Object o, int i, String s) {
		// 这里的o，其实是DownLoadTask对象
		int taskId = ((DownLoadTask) o).getId();
		// 如果是过时任务，自主取消
		if (service.isTaskChanged(taskId))
			return;
		// 检查存储空间
		if (service.checkStorage()) return;
		Message msg = service.handler.obtainMessage();
		msg.what = 5;
		msg.arg1 = index;
		msg.obj = s;
		service.handler.sendMessage(msg);
	}

	@Override
	public void onCompelete(Object o, Object o1) {
		DownLoadTask task = (DownLoadTask) o;
		int taskId = task.getId();
		// 如果是过时任务，自主取消
		if (service.isTaskChanged(taskId))
			return;
		// 检测下载的图片性是否一致，一致则下载完成
		int mContentImageSize = task.toImageComVector().size();
		int mCommentImageSize = task.toTucaoComVector().size();
		// Both vectors must match the total, e.g. a total of 20 with 20 content and 18 comment
		// images sends a broadcast, not message 6.
		if ((mContentImageSize == task.getTotalImage()) && (mCommentImageSize == task.getTotalImage())) {
			service.handler.obtainMessage(6, taskId, 0).sendToTarget();
		} else {
			service.sendProcessBroadcast(task);
		}
	}

}
