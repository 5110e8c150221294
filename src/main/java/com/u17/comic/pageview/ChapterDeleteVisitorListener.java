/*
 * Reacts to the outcome of a single chapter download-task operation run through a Visitor. On
 * error the task is removed from the task manager and the chapter list is redrawn; on completion
 * the comic load service is sent "start".
 */
package com.u17.comic.pageview;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.util.AppUtil;
import com.u17.core.visit.Visitor;

final class ChapterDeleteVisitorListener implements Visitor.VisitorListener {
	final CominInfoChapterListPageView view;

	ChapterDeleteVisitorListener(CominInfoChapterListPageView view) {
		this.view = view;
	}

	@Override
	public final void onProgress(Object param, long current, long total) {
	}

	@Override
	public final void onError(Object data, int errorCode, String errorMessage) {
		// On error the visitor hands back the DownLoadTask itself as data.
		DownLoadTask localDownLoadTask = (DownLoadTask) data;
		this.view.taskManager.deleteTask(localDownLoadTask);
		// The adapter may not exist yet, but the task is still removed from the manager.
		if (this.view.chapterAdapter != null)
			this.view.chapterAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onCompelete(Object param, Object result) {
		AppUtil.startComicLoadService(this.view.getContext(), "start");
	}
}
