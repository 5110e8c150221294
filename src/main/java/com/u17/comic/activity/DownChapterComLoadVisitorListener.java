/*
 * Handles the result of loading a comic's downloaded chapters. Errors go to the loading bar. On
 * success, chapters that are also in the comic's queued set are dropped, and the rest are bound to
 * a new adapter.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.adapter.DownLoadChapterLoadedAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.Visitor;

import java.util.List;

/**
 * 获取已下载章节事件
 */
final class DownChapterComLoadVisitorListener implements Visitor.VisitorListener {

	final DownChapterComActivity activity;

	DownChapterComLoadVisitorListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(Object t, long progress, long max) {
	}

	@Override
	public final void onError(Object t, int errorCode, String errorMessage) {
		activity.loadingBar.setProgressLoadError(errorMessage);
	}

	@Override
	public final void onCompelete(Object t, Object r) {
		activity.loadingBar.setVisibility(View.GONE);
		if (null != r) {
			List<DownLoadTask> loadedTaskList = (List<DownLoadTask>) r;
			// 处理已加载章节，把已排队章节删除
			java.util.Set<DownLoadTask> loadingTaskList = activity.comicInfo.getLoadComTask();
			DownLoadTask finalTask = null;
			// For each queued task, the inner loop looks for a loaded task with an equal id and
			// removes that match. For example, queued ids {3} checked against loaded ids {1,3,5}
			// leaves {1,5}.
			for (DownLoadTask loadingTask : loadingTaskList) {
				for (DownLoadTask tempTask : loadedTaskList) {
					if (tempTask.getId().equals(loadingTask.getId())) {
						finalTask = tempTask;
						break;
					} else {
						finalTask = null;
					}
				}
				if (finalTask != null) {
					loadedTaskList.remove(finalTask);
				}
				finalTask = null;
			}
			// The edit listener is given this object so that delete clicks can reach the activity.
			activity.loadedAdapter = new DownLoadChapterLoadedAdapter(activity, new DownChapterComEditBtnListener(this));
			activity.loadedList.setAdapter(activity.loadedAdapter);
			activity.loadedAdapter.setData(loadedTaskList);
		}
	}
}
