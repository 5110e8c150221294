/*
 * Dialog button handler that removes a download task through the download page view, then cancels
 * the dialog.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;

final class DownLoadCancelListener implements
        DialogInterface.OnClickListener {

    final ComicInfoDownLoadPageView view;
    
    final DownLoadTask task;

    /**
     * The task is fixed here, so each dialog acts on the task it was shown for.
     */
    DownLoadCancelListener(ComicInfoDownLoadPageView view, DownLoadTask task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.deleteTask(task);
        dialog.cancel();
    }
}
