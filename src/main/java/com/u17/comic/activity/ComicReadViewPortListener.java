/*
 * Keeps the reader's current image index and chapter in step with the image entering the viewport,
 * and does nothing until both comicDetail and chapterDetail are set. In list mode the new image
 * can belong to another chapter; then the activity's chapter is replaced and the UI panel's data
 * is refreshed. The index is then pushed to the UI panel and the label page. Leaving the viewport
 * is ignored.
 */
package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.ui.read.OnViewPortListener;

final class ComicReadViewPortListener implements OnViewPortListener {

    private final ComicReadActivity activity;

    ComicReadViewPortListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExiteViewPort(int position) {
    }

    @Override
    public void onEnterViewPort(int position) {
        boolean changeChapter = false;
        if (this.activity.comicDetail != null && this.activity.chapterDetail != null) {
            WrappedChapterDetail wrapChapterDetail = activity.readPageView.getListModeCurrentChapterDetail();
            // changeChapter becomes true only in list mode (view type 1), when the list view's
            // current chapter id differs from the activity's. In page mode the chapter is never
            // switched here.
            if (Config.getInstance().getReadViewType(activity)
                == 1
                && wrapChapterDetail != null
                && activity.chapterDetail.getChapterId() != wrapChapterDetail.getChapterId()) {
                changeChapter = true;
                activity.chapterDetail = wrapChapterDetail;
                activity.chapterId = wrapChapterDetail.getChapterId();
            }
            if (this.activity.chapterDetail != null && this.activity.chapterDetail.getJsonResult() != null) {
                if (!activity.readPageView.isCurrentViewTypeList()) {
                    this.activity.curImageIndex = position;
                } else {
                    // In list mode the position is mapped through getCurrentPostion and lowered by
                    // one, so a mapped value of 5 gives curImageIndex 4. Page mode uses the
                    // position directly.
                    this.activity.curImageIndex = activity.readPageView.getCurrentPostion(position) - 1;
                }
                if (changeChapter) {
                    // The preload manager gives the chapter's index, which picks the Chapter from
                    // comicDetail's chapter list for the UI panel. That index must lie within the
                    // list, or get fails.
                    int currentChapterIndex = activity.mComicChapterPreLoadManager.getCurrentComicChapterIndex(activity.chapterDetail.getChapterId());
                    this.activity.uiPageView.setDatas(this.activity.comicDetail, (Chapter) this.activity.comicDetail.getChapterList().get(currentChapterIndex),
                            wrapChapterDetail);
                }

                // The UI panel moves only once isReadReady is true, while the label page moves
                // whenever it is non-null.
                if (activity.isReadReady && activity.uiPageView != null) {
                    this.activity.uiPageView.setPosition(activity.curImageIndex);
                }
                if (this.activity.labelPageView != null) {
                    this.activity.labelPageView.setPosition(this.activity.curImageIndex);
                }
            }

        }
    }
}
