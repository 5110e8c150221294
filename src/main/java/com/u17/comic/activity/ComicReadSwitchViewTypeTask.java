/*
 * Finishes a switch between read view types. It dismisses the dialog, shows the read page, resets
 * the read pages and reloads chapter data. It then shows one toast for view type 1 and another for
 * any other type.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class ComicReadSwitchViewTypeTask implements Runnable {

    private final ComicReadActivity.SwitchReadViewTypeTask task;

    ComicReadSwitchViewTypeTask(ComicReadActivity.SwitchReadViewTypeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.dismissProgressDialog();
        this.task.activity.readPageView.setVisibility(View.VISIBLE);
        // Pages are reset before loadChapterData, so the reload does not build on pages left over
        // from the previous view type.
        ComicReadActivity.resetReadPages(this.task.activity);
        this.task.activity.loadChapterData();
        if (Config.getInstance().getReadViewType(task.activity) == 1) {
            this.task.activity.displayToast("\u5df2\u7ecf\u5207\u6362\u5230\u5377\u7eb8\u6a21\u5f0f");
        } else {
            this.task.activity.displayToast("\u5df2\u7ecf\u5207\u6362\u5230\u5e73\u63a8\u6a21\u5f0f");
        }
    }
}
