/*
 * Forwards the outcome of a detail load to the manager's comicDetailListener, if one is set, and
 * ignores progress. On completion it adds two values: whether the data came from local storage,
 * judged by the data being a ComicDetail rather than the network JSONArray, and the root folder
 * that the visitor stored on the manager.
 */
package com.u17.comic.manager;

import com.u17.comic.model.ComicDetail;
import com.u17.core.visit.Visitor;

/** 漫画详情加载结果转给漫画详情加载监听器(本地保存的详情是ComicDetail，网络结果是JSONArray) */
final class ComicDetailVisitorListener implements Visitor.VisitorListener {
    final ComicPreLoadManager manager;
    final boolean refreshComicInfo;

    ComicDetailVisitorListener(ComicPreLoadManager comicPreLoadManager, boolean refreshComicInfo) {
        this.manager = comicPreLoadManager;
        this.refreshComicInfo = refreshComicInfo;
    }

    @Override
    public final void onProgress(Object target, long current, long total) {
    }

    @Override
    public final void onError(Object target, int code, String message) {
        if (this.manager.comicDetailListener != null) {
            this.manager.comicDetailListener.onComicDetailLoadError(code, message);
        }
    }

    @Override
    public final void onCompelete(Object target, Object data) {
        if (this.manager.comicDetailListener != null) {
            this.manager.comicDetailListener.onComicDetailLoadComplete(target, data, this.refreshComicInfo,
                    data instanceof ComicDetail, this.manager.comicRootDir);
        }
    }
}
