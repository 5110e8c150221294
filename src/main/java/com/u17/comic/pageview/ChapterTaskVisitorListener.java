/*
 * Handles the result of a batch of chapter download tasks run through a Visitor. Both outcomes
 * send "start" to the comic load service. On error, every task in the batch is first removed from
 * the task manager and the chapter list is redrawn.
 */
package com.u17.comic.pageview;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.util.AppUtil;
import com.u17.core.visit.Visitor;

import java.util.Iterator;
import java.util.List;

final class ChapterTaskVisitorListener implements Visitor.VisitorListener {
	final CominInfoChapterListPageView view;

	ChapterTaskVisitorListener(CominInfoChapterListPageView view) {
		this.view = view;
	}

	@Override
	public final void onProgress(Object param, long current, long total) {
	}

	@SuppressWarnings("unchecked")
    @Override
	public final void onError(Object data, int errorCode, String errorMessage) {
		// On error the data is the whole list of tasks, so one failure removes the entire batch
		// rather than a single task.
		List<DownLoadTask> list = (List<DownLoadTask>) data;
		for (Iterator<DownLoadTask> iterator = list.iterator(); iterator.hasNext();) {
			this.view.taskManager.deleteTask((DownLoadTask) iterator.next());
		}

		if (this.view.chapterAdapter != null)
			this.view.chapterAdapter.notifyDataSetChanged();
		// Sent after the removals and the redraw, the same as in onCompelete.
		AppUtil.startComicLoadService(this.view.getContext(), "start");
	}

	@Override
	public final void onCompelete(Object param, Object result) {
		AppUtil.startComicLoadService(this.view.getContext(), "start");
	}
}
