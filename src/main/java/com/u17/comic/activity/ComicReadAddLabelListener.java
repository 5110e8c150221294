/*
 * Reacts to the result of adding a bookmark label while reading. Both outcomes dismiss the
 * progress dialog first. On success it shows a toast and marks the favorite manager's label page
 * as needing an update. It then adds the label to the activity's label page, but only if that view
 * has already been created.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.visit.Visitor;

final class ComicReadAddLabelListener implements Visitor.VisitorListener {

    private final ComicReadActivity activity;
    private final FavoriteLabelItem label;

    ComicReadAddLabelListener(ComicReadActivity activity, FavoriteLabelItem label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast("\u4e66\u7b7e\u6dfb\u52a0\u5931\u8d25:" + errMsg);
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast("\u4e66\u7b7e\u6dfb\u52a0\u6210\u529f");
        U17Comic.getAppInstance().getFavoriteManager().setLabelPageNeedUpdate(true);
        // The label is pushed into labelPageView only when isCreated is true; otherwise only the
        // flag set above records the change.
        if (this.activity.labelPageView.isCreated()) {
            activity.labelPageView.addLabel(label);
        }
    }
}
