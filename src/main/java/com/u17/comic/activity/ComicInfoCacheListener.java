/*
 * After a comic-info load completes, starts a SimpleCacheVisitor on the offline comic-info
 * FileCache, but only if that cache exists and has no entry under the activity's cacheKey.
 * Progress and errors are ignored.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.cache.FileCache;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.cache.SimpleCacheVisitor;

/**
 * 缓存监听
 */
final class ComicInfoCacheListener implements Visitor.VisitorListener {
    final ComicInfoActivity activity;
    ComicInfoCacheListener(ComicInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onProgress(Object object, long current, long total) {

    }

    @Override
    public final void onError(Object object, int error, String message) {

    }

    @Override
    public final void onCompelete(Object object, Object result) {
        FileCache offlineCache = U17Comic
                .getComicInfoOfflineCache();
        if (offlineCache != null) {
            // Skipping keys that already exist leaves a cached entry as it is, and no second
            // visitor runs for it.
            if (!offlineCache.isExist(activity.cacheKey)) {
                SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(
                        offlineCache);
                // Asks the visitor to signal a data change when it finishes.
                cacheVisitor.setNotifyDataChanged();
                U17Comic.getDataStratey().startVisitor(cacheVisitor);
            }
        }
    }
}
