/*
 * Relays load results to an outer callback: failures pass through at once, while a success is
 * passed on only when the manager reports its data initialised.
 */
package com.u17.comic.manager;

/** 两个任务管理器的数据都加载完成后才通知成功，出错时立即通知 */
class UnComLoadTaskListener implements ComicTaskManager.LoadDataTaskResult {
    final ComicTaskManager manager;
    final ComicTaskManager.LoadDataTaskResult result;

    UnComLoadTaskListener(ComicTaskManager comicTaskManager, ComicTaskManager.LoadDataTaskResult loadDataTaskResult) {
        this.manager = comicTaskManager;
        this.result = loadDataTaskResult;
    }

    @Override
    public final void onLoadDataTaskFinish(int state, String msg) {
        if (state < 0) {
            this.result.onLoadDataTaskFinish(state, msg);
        } else if (this.manager.isInitDataFinish()) {
            this.result.onLoadDataTaskFinish(1, null);
        }
    }
}
