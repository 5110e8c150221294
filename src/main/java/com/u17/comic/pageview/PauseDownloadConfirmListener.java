/*
 * Positive button of the chapter list page's pause-downloads dialog. It walks every chapter and
 * pauses the download task of each one the task manager does not report as completed. It then
 * refreshes the page and restores the download-all label.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.model.Chapter;
import com.u17.comic.util.AppUtil;

import java.util.Iterator;

final class PauseDownloadConfirmListener implements DialogInterface.OnClickListener
{
    final CominInfoChapterListPageView view;

    PauseDownloadConfirmListener(CominInfoChapterListPageView view)
    {
      this.view = view;
    }

    @Override
	public final void onClick(DialogInterface dialog, int whichButton)
    {
      // chapterList must be non-null. With an empty list, the loop only refreshes the page and
      // resets the label.
      Iterator localIterator = this.view.chapterList.iterator();
      do
      {
        // The do/while(true) ends only here, once every chapter has been visited.
        if (!localIterator.hasNext())
        {
          this.view.notifyDataChanged();
          this.view.downloadAllText.setText(CominInfoChapterListPageView.downloadAllLabel);
          return;
        }
        Chapter localChapter = (Chapter)localIterator.next();
        if (!this.view.taskManager.isLoadComChapter(localChapter.getChapterId()))
        {
          // Each task is paused in both the task manager and the download manager. Then the load
          // service is sent "stop" and the adapter is redrawn, once for every chapter paused.
          DownLoadTask localDownLoadTask = this.view.taskManager.getTaskByChapterId(localChapter.getChapterId());
          this.view.taskManager.pauseTask(localDownLoadTask);
          this.view.downloadManager.pauseLoadTask(localDownLoadTask);
          AppUtil.startComicLoadService(this.view.getContext(), "stop");
          this.view.chapterAdapter.notifyDataSetChanged();
        }
      }
      while (true);
    }
}
