/*
 * Maps a chapter row's state button type to a download action: 1 resumes, 2 and 3 pause, 5 deletes
 * and 4 opens the reader. Any other type does nothing.
 */
package com.u17.comic.activity;

import android.content.Intent;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadingView;
import com.u17.comic.util.AppUtil;

/**
 * 状态按钮事件
 */
final class DownChapterStateButtonClickListener implements DownChapterLoadingView.OnStateButtonClickListener {

	final DownChapterActivity activity;

	DownChapterStateButtonClickListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateButtonClick(int type, DownLoadTask task) {
		if (type == 1) {
			//在taskManager里开始加载任务
			activity.taskManager.startLoad(task.getId());
			//在下载管理器里继续加载任务
			activity.downloadManager.continueLoadTask(task);
			//启动漫画下载服务
			AppUtil.startComicLoadService(activity, "start");
			// Refreshing the load-all state keeps the start-all/pause-all label consistent with
			// the task that just resumed.
			activity.refreshLoadAllState();
		} else if (type == 3) {//正在加载向暂停状态转换
			// Type 3 returns early for a task with no id. Unlike type 2, it also sends "stop" to
			// the load service, and it notifies the adapter instead of refreshing the load-all
			// state.
			if (task.getId() == null) {
				return;
			}
			activity.taskManager.pauseLoadingTask(task);
			activity.downloadManager.pauseLoadTask(task);
			AppUtil.startComicLoadService(activity, "stop");
			activity.notifyAdapterChanged();// 通知数据适配器更新界面
		} else if (type == 2) {
			activity.taskManager.pauseLoadingTask(task);
			activity.downloadManager.pauseLoadTask(task);
			activity.refreshLoadAllState();
		} else if (type == 5) {
			activity.deleteTask(task);
		} else if (type == 4) {//打开阅读页面
			Intent intent = new Intent();
			intent.putExtra("comicId", activity.comicInfo.getComicId());
			// The chapter id here is taken from the task itself rather than from a row id.
			intent.putExtra("chapterId", task.getId());//章节Id
			intent.putExtra("imageIndex", 0);
			intent.setClass(activity, ComicReadActivity.class);
			activity.startActivity(intent);
		}

	}
}
