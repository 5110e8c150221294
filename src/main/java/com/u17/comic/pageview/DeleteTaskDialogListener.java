/*
 * Confirms deletion of a comic's unfinished downloads. It shows a progress dialog, pauses the
 * comic's tasks and stops the download service if this comic is the one now loading. It then
 * starts a DAO visitor to delete the tasks, and that visitor reports to DeleteTaskVisitorListener.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;

final class DeleteTaskDialogListener implements DialogInterface.OnClickListener {
    final DownLoadLoadingPageView pageView;
    final LoadViewComicInfo info;

    DeleteTaskDialogListener(DownLoadLoadingPageView view, LoadViewComicInfo info) {
        pageView = view;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pageView.getActivity().showProgressDialog(info.getComicName(), "正在删除....");
        DownloadManager manager = DownloadManager.getInstance();
        // The loading task is read before the pause call, so the comparison below uses the task
        // that was loading when the dialog was confirmed.
        DownLoadTask task = manager.getLoadingTask();
        manager.pauseTaskByComicId(info.getComicId());
        if (task != null && task.getComicId().intValue() == info.getComicId()) {
            DownLoadLoadingPageView.stopLoadService(pageView);
        }
        DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
        visitor.setDeleteUnCompletedComicTask(info.getComicId());
        visitor.setVisitorListener(new DeleteTaskVisitorListener(this));
        U17Comic.getSingleDataStrategy().startVisitor(visitor);
        dialog.cancel();
    }
}
