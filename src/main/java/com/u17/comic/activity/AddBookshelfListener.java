/*
 * Handles the result of an add-to-bookshelf request for a ComicInfoActivity. Both outcomes close
 * the progress dialog first. A failure shows a toast carrying the message. A success raises the
 * favorite manager's chapter-update flag, switches the favorite button to its remove label and
 * marks the comic as a favorite.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

/**
 * 加入书架监听
 */
final class AddBookshelfListener implements Visitor.VisitorListener {
    final ComicInfoActivity activity;
    AddBookshelfListener(ComicInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onProgress(Object object, long current, long total) {

    }

    @Override
    public final void onError(Object object, int error, String message) {
        activity.dismissProgressDialog();
        activity.displayToast("加入书架失败:" + message);
    }

    @Override
    public final void onCompelete(Object object, Object result) {
        activity.dismissProgressDialog();
        U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
        activity.addFavButton.setText("取消收藏");
        // Keeps the activity's favorite flag in step with the button label set just above.
        activity.isFavorite = true;
        activity.displayToast("漫画加入书架成功");
    }

}
