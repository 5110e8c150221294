/*
 * Receives the result of loading the common task list and reports it to a waiting
 * LoadDataTaskResult. The task manager's error and init flags are updated first, so they are
 * already set when the result callback runs; progress events are ignored.
 */
package com.u17.comic.manager;

import com.u17.core.visit.Visitor;

import java.util.List;

final class LoadDataTaskListener implements Visitor.VisitorListener {
    final ComicComTaskManager manager;
    final ComicTaskManager.LoadDataTaskResult result;

    LoadDataTaskListener(ComicComTaskManager comicComTaskManager, ComicTaskManager.LoadDataTaskResult loadDataTaskResult) {
        this.manager = comicComTaskManager;
        this.result = loadDataTaskResult;
    }

    @Override
    public final void onProgress(Object target, long current, long total) {
    }

    @Override
    public final void onError(Object target, int code, String message) {
        // Errors report -1 with the visitor's message; initDataFinish is left as it was.
        this.manager.loadDataError = true;
        this.result.onLoadDataTaskFinish(-1, message);
    }

    @Override
    public final void onCompelete(Object target, Object data) {
        this.manager.loadDataError = false;
        this.manager.initDataFinish = true;
        // A null result still counts as a finished load, just with no tasks appended.
        if (data != null) {
            this.manager.comTasks.addAll((List) data);
        }
        this.result.onLoadDataTaskFinish(1, null);
    }
}
