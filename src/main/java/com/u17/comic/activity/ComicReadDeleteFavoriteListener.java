/*
 * Handles the reply to removing the comic from favorites, reaching the activity through the
 * ControlPannelClickListener's activity field. Both outcomes dismiss the progress dialog. Failure
 * shows errMsg alone. Success shows a fixed toast, flags favorite chapter data for update, sets
 * isFavorite to false and pushes that state to the UI panel.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

final class ComicReadDeleteFavoriteListener implements Visitor.VisitorListener {

    private final ComicReadActivity.ControlPannelClickListener listener;

    ComicReadDeleteFavoriteListener(ComicReadActivity.ControlPannelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        this.listener.activity.dismissProgressDialog();
        this.listener.activity.displayToast(errMsg);
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        this.listener.activity.dismissProgressDialog();
        this.listener.activity.displayToast("\u5220\u9664\u6210\u529f");
        U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
        this.listener.activity.isFavorite = false;
        this.listener.activity.uiPageView.setFavoriteState(this.listener.activity.isFavorite);
    }
}
