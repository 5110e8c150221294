/*
 * Reuses the unfinished-task load listener as it is, passing the manager and the outer callback
 * straight to it.
 */
package com.u17.comic.manager;

/** 已完成任务管理器的加载监听，与未完成的相同 */
final class ComLoadTaskListener extends UnComLoadTaskListener {

    ComLoadTaskListener(ComicTaskManager comicTaskManager, ComicTaskManager.LoadDataTaskResult loadDataTaskResult) {
        super(comicTaskManager, loadDataTaskResult);
    }
}
