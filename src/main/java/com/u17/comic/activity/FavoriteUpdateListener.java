/*
 * Raises the favorite manager's chapter-update flag when a favorite update visitor completes with
 * a non-null result.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

/**
 * 收藏章节更新
 */
final class FavoriteUpdateListener implements Visitor.VisitorListener {
    final ComicInfoActivity activity;
    FavoriteUpdateListener(ComicInfoActivity activity){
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
        // A null result, an error or a progress event leaves the flag untouched.
        if (result != null) {
            U17Comic.getAppInstance().getFavoriteManager()
                    .setFavoriteItemChapterUpdate(true);
        }
    }
}
