/*
 * Handles the end of a comic task manager load. A negative result shows an error toast with the
 * returned text. Otherwise the chapter list is notified, and the download page is refreshed only
 * while it is visible.
 */
package com.u17.comic.activity;

import com.u17.comic.manager.ComicTaskManager;

/**
 * 加载错误监听
 * 加载完成监听
 */
final class LoadDataTaskListener implements ComicTaskManager.LoadDataTaskResult {
    final ComicInfoActivity activity;
    LoadDataTaskListener(ComicInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onLoadDataTaskFinish(int result, String date) {
        if (result < 0) {
            activity.displayToast("漫画下载信息加载错误:" + date);
        } else {
            activity.chapterListPageView.notifyComicManagerCom();
            if(activity.downloadPageView.isVisible()){
                activity.downloadPageView.notifyDataChanged();
            }
        }
    }
}
