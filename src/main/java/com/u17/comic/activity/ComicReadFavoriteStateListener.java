/*
 * Applies a favorite flag fetched in the background to the reader; errors are ignored and leave
 * isFavorite and the UI unchanged.
 */
package com.u17.comic.activity;

import com.u17.core.visit.Visitor;

final class ComicReadFavoriteStateListener implements Visitor.VisitorListener {

    private final ComicReadActivity activity;

    ComicReadFavoriteStateListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        // data must be a Boolean; any other type makes the cast throw.
        this.activity.isFavorite = (Boolean) data;
        this.activity.uiPageView.setFavoriteState(this.activity.isFavorite);
    }
}
