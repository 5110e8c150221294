/*
 * Closes out deletion of one download task on the comic-info download page. Both outcomes dismiss
 * the progress dialog. A failure shows a "删除失败:" toast with the error text, and success removes
 * the task from the task manager.
 */
package com.u17.comic.pageview;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.Visitor;

final class ComicDeleteVisitorListener implements Visitor.VisitorListener {
	final ComicInfoDownLoadPageView view;

	ComicDeleteVisitorListener(ComicInfoDownLoadPageView view) {
		this.view = view;
	}

	@Override
	public final void onProgress(Object key, long maxLength,
	        long currentLength) {
	}

	@Override
	public final void onError(Object key, int errorCode,
	        String errorMessage) {
		this.view.getActivity().dismissProgressDialog();
		this.view.getActivity().displayToast("删除失败:" + errorMessage);
	}

	@Override
	public final void onCompelete(Object key, Object data) {
		// On success the key is the DownLoadTask that was deleted.
		DownLoadTask localDownLoadTask = (DownLoadTask) key;
		this.view.getActivity().dismissProgressDialog();
		// The removal comes before notifyDataChanged, so the refreshed list no longer shows the
		// task.
		this.view.taskManager.deleteTask(localDownLoadTask);
		this.view.notifyDataChanged();
	}
}
