/*
 * Chooses where reading resumes for a ComicInfoActivity by comparing the bookmark returned by a
 * visitor with the reading record passed in. The first list element is taken as the latest
 * bookmark. When refresh is set, a found bookmark simply becomes latestRecord. Otherwise the code
 * either stores the bookmark in latestRecord or opens the reader at the record's chapter and page,
 * whichever is further along. The start button becomes continue-reading when latestRecord has an
 * image position.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.model.LastRead;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

/**
 * 书签和阅读记录监听
 * 阅读记录定位监听
 */
final class HistoryVisitorListener implements Visitor.VisitorListener {
    final ComicInfoActivity activity;
    /**
     * When true, a found bookmark is stored directly and no reader is opened.
     */
    final boolean refresh;
    final LastRead lastRead;
    HistoryVisitorListener(ComicInfoActivity activity, boolean refresh, LastRead history){
        this.activity = activity;
        this.refresh = refresh;
        this.lastRead = history;
    }

    @Override
    public final void onProgress(Object object, long current, long total) {

    }

    @Override
    public final void onError(Object object, int error, String message) {

    }

    @Override
    public final void onCompelete(Object object, Object result) {
        FavoriteHistoryItem latestHistory = null;
        List<?> resultList = (List<?>) result;
        // An empty list, or an empty first entry, is treated as having no bookmark.
        if (DataTypeUtils.isEmpty(resultList) || DataTypeUtils.isEmpty(resultList.get(0))) {//没有书签记录
            latestHistory = null;
        } else {
            latestHistory = (FavoriteHistoryItem) resultList.get(0);
        }
        // With refresh set but no bookmark found, control still falls into the comparison branch
        // below.
        if (refresh && latestHistory != null) {
            activity.latestRecord = latestHistory;
        } else {
            if (lastRead == null && latestHistory != null) {//没有阅读记录则以书签信息为准
                activity.latestRecord = latestHistory;
            } else if (lastRead != null && latestHistory == null) {//有阅读记录没有书签记录，则以阅读记录信息直接跳转阅读
                int chapterId = lastRead.getChapterId();
                int imagePosition = lastRead.getPage();
                ComicInfoActivity.openReaderAt(activity, chapterId, imagePosition);
            } else if (lastRead != null && latestHistory != null) {//既有阅读记录又有书签记录，以最新的一条跳转
                // findChapterIndex gives each chapter's position in sort order, and -1 is treated
                // as not found.
                int sortIndex1 = -1;
                int lastReadChapterId = lastRead.getChapterId();
                int sortIndex = ComicInfoActivity.findChapterIndex(
                        activity, lastReadChapterId);
                int imagePosition = lastRead.getPage();

                Integer mChapterId = latestHistory.getChapterId();
                sortIndex1 = ComicInfoActivity.findChapterIndex(
                        activity, mChapterId);
                Integer imagePosition1 = latestHistory.getImagePosition();
                // Example: record at chapter index 3 page 5 and bookmark at index 3 image 8 keeps
                // the bookmark; at image 5 or null, the reader opens at the record.
                if (sortIndex1 != -1) {//书签章节存在
                    if (sortIndex1 > sortIndex) {//阅读记录章节排序>本次阅读记录排序，也就是当前顺序靠后
                        activity.latestRecord = latestHistory;
                    } else if (sortIndex1 == sortIndex) {//章节相同
                        if (imagePosition1 != null && imagePosition1 > imagePosition) {//以最顺序靠后的继续阅读
                            activity.latestRecord = latestHistory;
                        } else {//更新排序靠前的
                            ComicInfoActivity.openReaderAt(activity, lastReadChapterId, imagePosition);
                        }
                    } else {//阅读记录章节排序<本次阅读记录排序，也就是阅读记录顺序靠后
                        ComicInfoActivity.openReaderAt(activity, lastReadChapterId, imagePosition);
                    }
                } else {
                    // If neither chapter is found, nothing is opened and this listener leaves
                    // latestRecord as it was.
                    if (sortIndex != -1) {
                        ComicInfoActivity.openReaderAt(activity, lastReadChapterId, imagePosition);
                    }
                }
            }
        }
        // Only a record with an image position switches the label; otherwise the button keeps its
        // current text.
        if (activity.latestRecord != null
                && activity.latestRecord.getImagePosition() != null) {
            activity.startReadButton.setText("继续阅读");
        }
    }
}
