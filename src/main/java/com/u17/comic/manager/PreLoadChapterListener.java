/*
 * Handles the visitor's response for one chapter detail request, keyed by subIndex and index. When
 * nothing usable arrives it checks chapter permission: code 0 triggers a fresh network load, while
 * any other code is reported to the chapter detail listener as a failed detail carrying that
 * result and the chapter's image total, after which the request key is cleared from loadingKeys.
 * Data that does arrive goes to onChapterDetailLoaded with true as its last argument.
 */
package com.u17.comic.manager;

import com.u17.comic.model.Chapter;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.core.visit.Visitor;

final class PreLoadChapterListener implements Visitor.VisitorListener {
    final ComicPreLoadManager manager;
    final Chapter chapter;
    final int index;
    final boolean autoLoad;
    final int subIndex;

    PreLoadChapterListener(ComicPreLoadManager comicPreLoadManager, Chapter chapter, int index, boolean autoLoad, int subIndex) {
        this.manager = comicPreLoadManager;
        this.chapter = chapter;
        this.index = index;
        this.autoLoad = autoLoad;
        this.subIndex = subIndex;
    }

    @Override
    public final void onProgress(Object target, long current, long total) {
    }

    @Override
    public final void onError(Object target, int code, String message) {
        ComicPreLoadManager comicPreLoadManager = this.manager;
        // Permission code 0 turns the failure into a network retry instead of a report, and the
        // loading key stays set in that case.
        JsonResult result = ComicPreLoadManager.checkChapterPermission(this.chapter, this.manager.comicDetail);
        if (result.getCode() == 0) {
            ComicPreLoadManager.loadChapterDetailFromNet(this.manager, this.index, this.autoLoad, this.subIndex);
            return;
        }
        // The image total comes from the cached chapter under the same (subIndex, index) key used
        // for loadingKeys, not from the chapter field.
        Chapter chapter = (Chapter) this.manager.chapterMap.get(ComicPreLoadManager.makeCacheKey(this.subIndex, this.index));
        this.manager.chapterDetailListener.onCurrentChapterDetailLoadComplete(new WrappedChapterDetail(null, false, result, this.index, this.subIndex, chapter.getImageTotal()));
        // Removing the key last lets the same chapter be requested again.
        this.manager.loadingKeys.remove(ComicPreLoadManager.makeCacheKey(this.subIndex, this.index));
    }

    @Override
    public final void onCompelete(Object target, Object data) {
        // A completed visit with no data follows exactly the same path as an error.
        if (data == null) {
            ComicPreLoadManager comicPreLoadManager = this.manager;
            JsonResult result = ComicPreLoadManager.checkChapterPermission(this.chapter, this.manager.comicDetail);
            if (result.getCode() == 0) {
                ComicPreLoadManager.loadChapterDetailFromNet(this.manager, this.index, this.autoLoad, this.subIndex);
                return;
            }
            Chapter chapter = (Chapter) this.manager.chapterMap.get(ComicPreLoadManager.makeCacheKey(this.subIndex, this.index));
            this.manager.chapterDetailListener.onCurrentChapterDetailLoadComplete(new WrappedChapterDetail(null, false, result, this.index, this.subIndex, chapter.getImageTotal()));
            this.manager.loadingKeys.remove(ComicPreLoadManager.makeCacheKey(this.subIndex, this.index));
            return;
        }
        ComicPreLoadManager.onChapterDetailLoaded(this.manager, this.index, this.autoLoad, this.subIndex, data, true);
    }
}
