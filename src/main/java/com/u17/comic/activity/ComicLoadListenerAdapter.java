/*
 * Forwards each download event from ComicLoadReceiver to the matching onLoad method of the wrapped
 * BaseActivity. It covers single-task start, progress, pause, error and completion, plus the
 * start-all and pause-all events. The adapter holds no state of its own, so the activity's
 * handlers decide what each event does, and the task and error message are handed over as
 * received.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.receiver.ComicLoadReceiver;

/**
 * 下载监听
 * 开始监听
 * 过程监听
 * 暂停监听
 * 错误监听
 * 完成监听
 */
final class ComicLoadListenerAdapter implements ComicLoadReceiver.ComicLoadListner {
    final BaseActivity activity;
    ComicLoadListenerAdapter(BaseActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onStart(DownLoadTask task) {
        activity.onLoadStart(task);
    }

    @Override
    public final void onProcess(DownLoadTask task) {
        activity.onLoadProcess(task);
    }

    @Override
    public final void onPause(DownLoadTask task) {
        activity.onLoadPause(task);
    }

    @Override
    public final void onError(DownLoadTask task, String errMsg) {
        activity.onLoadError(task, errMsg);
    }

    @Override
    public final void onCompelete(DownLoadTask task) {
        activity.onLoadCompelete(task);
    }

    @Override
    public final void onStartAll() {
        activity.onLoadStartAll();
    }

    @Override
    public final void onPauseAll() {
        activity.onLoadPauseAll();
    }

}
