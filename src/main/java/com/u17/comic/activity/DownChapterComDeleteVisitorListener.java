/*
 * Receives the result of deleting one downloaded chapter. Either way the progress dialog is
 * dismissed. On error the message is toasted. On completion the comic info is refreshed from the
 * download manager, the task is removed from the list adapter and the image info is shown again.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.core.visit.Visitor;

/**
 * 删除章节事件
 */
final class DownChapterComDeleteVisitorListener implements Visitor.VisitorListener {
	final DownChapterComActivity activity;
	final DownLoadTask task;

	DownChapterComDeleteVisitorListener(DownChapterComActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onProgress(Object t, long progress, long max) {
	}

	@Override
	public final void onError(Object t, int errorCode, String errorMessage) {
		activity.dismissProgressDialog();
		activity.displayToast("删除失败:" + errorMessage);
	}

	@Override
	public final void onCompelete(Object t, Object r) {
		activity.dismissProgressDialog();
		DownloadManager downloadManager = DownloadManager.getInstance();
		DownLoadComicInfo resultComicInfo = downloadManager.getComicInfoById(activity.comicInfo.getComicId());
		// A null lookup keeps the existing comic info rather than overwriting it.
		if (resultComicInfo != null) {
			activity.comicInfo.setComicInfo(resultComicInfo);
		}
		activity.loadedAdapter.removeTask(task);// 删除本地的下载任务
		activity.displayImageInfo();

	}

}
