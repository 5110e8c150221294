/*
 * Reacts to a favorites list query by refreshing the reader's favorite state through
 * ComicReadActivity.refreshFavoriteState.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.core.visit.Visitor;

final class ComicReadFavoriteRefreshListener implements Visitor.VisitorListener {

    private final ComicReadActivity activity;

    ComicReadFavoriteRefreshListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        // Errors other than FavoriteListItemVisitor.ERROR_CODE_NOT_EXIST are ignored. The
        // not-exist code still triggers a refresh, but unlike success it does not set the favorite
        // manager's update flag.
        if (errCode == FavoriteListItemVisitor.ERROR_CODE_NOT_EXIST) {
            ComicReadActivity.refreshFavoriteState(activity);
        }
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        ComicReadActivity.refreshFavoriteState(activity);
        U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
    }
}
