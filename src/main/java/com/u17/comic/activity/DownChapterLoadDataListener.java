/*
 * Called when the task manager finishes loading download data. A negative resultState shows an
 * error with the message on the progress bar. Otherwise the bar is hidden, and the load-all button
 * state and the chapter list are refreshed.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.manager.ComicTaskManager;

/**
 * 加载下载漫画数据结束listener
 */
final class DownChapterLoadDataListener implements ComicTaskManager.LoadDataTaskResult {

	final DownChapterActivity activity;

	DownChapterLoadDataListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadDataTaskFinish(int resultState, String resultMessage) {
		if (resultState < 0) {//加载失败
			activity.progressBar.setProgressLoadError("加载下载信息失败:" + resultMessage);
		} else {//加载成功
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshLoadAllState();// 刷新按钮状态
			activity.refreshChapterList();
		}
	}
}
