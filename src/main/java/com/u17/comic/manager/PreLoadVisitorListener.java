/*
 * Handles the response for one chapter detail preload keyed by chapterId and index. Completion,
 * with or without data, is handed to onChapterDetailLoaded with false as its last argument. Errors
 * clear the loading key and report a failed detail only for automatic loads that have a listener
 * attached.
 */
package com.u17.comic.manager;

import com.u17.comic.model.Chapter;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.core.visit.Visitor;

final class PreLoadVisitorListener implements Visitor.VisitorListener {
    final ComicPreLoadManager manager;
    final int chapterId;
    final int index;
    final boolean autoLoad;

    PreLoadVisitorListener(ComicPreLoadManager comicPreLoadManager, int chapterId, int index, boolean autoLoad) {
        this.manager = comicPreLoadManager;
        this.chapterId = chapterId;
        this.index = index;
        this.autoLoad = autoLoad;
    }

    @Override
    public final void onProgress(Object target, long current, long total) {
    }

    @Override
    public final void onError(Object target, int code, String message) {
        // The key is removed first, so the chapter can be requested again even when nothing is
        // reported.
        this.manager.loadingKeys.remove(ComicPreLoadManager.makeCacheKey(this.chapterId, this.index));
        if (this.autoLoad && this.manager.chapterDetailListener != null) {
            JsonResult jsonResult = new JsonResult();
            // The listener receives the fixed code 800006 together with the visitor's message.
            jsonResult.setCode(800006);
            jsonResult.setMessage(message);
            Chapter chapter = (Chapter) this.manager.chapterMap.get(ComicPreLoadManager.makeCacheKey(this.chapterId, this.index));
            this.manager.chapterDetailListener.onCurrentChapterDetailLoadComplete(new WrappedChapterDetail(null, false, jsonResult, this.index, this.chapterId, chapter.getImageTotal()));
        }
    }

    @Override
    public final void onCompelete(Object target, Object data) {
        // Unlike PreLoadChapterListener, null data is passed on here rather than checked.
        ComicPreLoadManager.onChapterDetailLoaded(this.manager, this.index, this.autoLoad, this.chapterId, data, false);
    }
}
