/*
 * Handles the result of a remove-from-bookshelf request. A failure closes the progress dialog and
 * shows the error message. A success closes it, shows a deleted toast, raises the favorite
 * manager's chapter-update flag, clears isFavorite and switches the button back to its add label.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

/**
 * 取消收藏
 */
final class RemoveBookshelfListener implements Visitor.VisitorListener {
    final ComicInfoActivity activity;
    RemoveBookshelfListener(ComicInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onProgress(Object object, long current, long total) {

    }

    @Override
    public final void onError(Object object, int error, String message) {
        activity.dismissProgressDialog();
        activity.displayToast(message);
    }

    @Override
    public final void onCompelete(Object object, Object result) {
        activity.dismissProgressDialog();
        activity.displayToast("删除成功");
        U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
        activity.isFavorite = false;
        activity.addFavButton.setText("加入书架");
    }
}
