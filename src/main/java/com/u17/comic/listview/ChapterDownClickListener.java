/*
 * Gates download clicks on the list's download manager: until its data is initialised, the click
 * only shows a toast. Otherwise it passes the list's chapter, position and download state to the
 * list's download listener.
 */
package com.u17.comic.listview;

import android.view.View;

import com.u17.comic.activity.BaseActivity;

/**
 * 下载点击事件响应
 *
 */
final class ChapterDownClickListener implements View.OnClickListener {
	ChapterDownClickListener(ChapterListView list) {
		chapterList = list;
	}

	@Override
	public final void onClick(View v) {
		if (!chapterList.downloadManager.isInitDataFinish()) {
			// The error check comes first, so a failed load reports failure instead of asking the
			// user to wait.
			if (chapterList.downloadManager.isLoadDataError()) {
				((BaseActivity) chapterList.getContext()).displayToast("下载信息初始化失败，不能使用下载功能");
			} else {
				((BaseActivity) chapterList.getContext()).displayToast("正在初始化下载信息，请稍后下载");
			}
		} else {
			if (chapterList.downLoadClickListener != null) {
				chapterList.downLoadClickListener.onDownLoadClick(chapterList.chapter, chapterList.position,
						chapterList.downloadState);
			}
		}
	}

	final ChapterListView chapterList;
}
