/*
 * Handles the read of unfinished tasks. On success it clears the manager's error flag, marks its
 * data as initialised, appends any loaded tasks to its list and reports 1. On error it sets the
 * error flag and reports -1 with the message.
 */
package com.u17.comic.manager;

import com.u17.core.visit.Visitor;

import java.util.List;

/** 未完成任务的数据读取监听 */
final class TaskDataVisitorListener implements Visitor.VisitorListener {
    final ComicUnComTaskManager manager;
    final ComicTaskManager.LoadDataTaskResult result;

    TaskDataVisitorListener(ComicUnComTaskManager comicUnComTaskManager, ComicTaskManager.LoadDataTaskResult loadDataTaskResult) {
        this.manager = comicUnComTaskManager;
        this.result = loadDataTaskResult;
    }

    @Override
    public final void onProgress(Object target, long current, long total) {
    }

    @Override
    public final void onError(Object target, int code, String message) {
        this.manager.loadDataError = true;
        this.result.onLoadDataTaskFinish(-1, message);
    }

    @Override
    public final void onCompelete(Object target, Object data) {
        this.manager.loadDataError = false;
        this.manager.initDataFinished = true;
        if (data != null) {
            // Tasks are appended rather than replacing the list, and a null result still counts as
            // a finished load with nothing added.
            this.manager.unComTasks.addAll((List) data);
        }
        this.result.onLoadDataTaskFinish(1, null);
    }
}
