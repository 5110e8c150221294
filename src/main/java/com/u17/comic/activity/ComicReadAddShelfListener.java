/*
 * Handles the reply to adding the current comic to the shelf. On success it dismisses the dialog,
 * flags favorite chapter data for update, sets isFavorite to true, mirrors it onto the UI panel
 * and shows a toast. On failure it shows a toast with errMsg appended.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.visit.Visitor;

final class ComicReadAddShelfListener implements Visitor.VisitorListener {

    private final ComicReadActivity activity;
    ComicReadAddShelfListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast("\u52a0\u5165\u4e66\u67b6\u5931\u8d25:" + errMsg);
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        this.activity.dismissProgressDialog();
        U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
        // isFavorite is set before setFavoriteState, so the UI receives the value the activity now
        // holds.
        this.activity.isFavorite = true;
        this.activity.uiPageView.setFavoriteState(this.activity.isFavorite);
        this.activity.displayToast("\u6f2b\u753b\u52a0\u5165\u4e66\u67b6\u6210\u529f");
    }
}
