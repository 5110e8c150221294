/*
 * Receives a chapter detail from the preload manager and installs it as the reader's current
 * chapter. It does so only when both its comic id and chapter id match the activity's comicId and
 * chapterId; a result for any other chapter is dropped.
 */
package com.u17.comic.activity;

import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.core.ULog;

final class ComicReadChapterLoadListener implements ComicPreLoadManager.ChapterDetailLoadListener {

    private final ComicReadActivity activity;

    ComicReadChapterLoadListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCurrentChapterDetailLoadComplete(final WrappedChapterDetail chapterDetail) {
        if (chapterDetail.getComicId() == activity.comicId.intValue() && chapterDetail.getChapterId() == activity.chapterId.intValue()) {
            if (activity.debugLog) {
                ULog.record(ComicReadActivity.logTag + "--onCurrentChapterDetailLoadComplete:", "" + chapterDetail.getJsonResult().getCode());
            }
            // Chapter state and read pages are cleared before chapterDetail is replaced.
            // bindReadData then runs against the new detail, so these steps must stay in this
            // order.
            ComicReadActivity.clearChapterState(activity);
            ComicReadActivity.resetReadPages(activity);
            activity.chapterDetail = chapterDetail;
            activity.bindReadData();
        }
    }
}
