/*
 * Visitor listener bound to one favorite label item. When the visitor completes, it removes that
 * item from the label page. It ignores progress and errors, so a failed visit leaves the item
 * listed.
 */
package com.u17.comic.pageview;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.visit.Visitor;

final class LabelItemCompleteListener implements Visitor.VisitorListener {
    final LabelPageView pageView;
    final FavoriteLabelItem item;

    LabelItemCompleteListener(LabelPageView view, FavoriteLabelItem item) {
        pageView = view;
        this.item = item;
    }

    @Override
    public void onProgress(Object arg, long cur, long count) {
    }

    @Override
    public void onError(Object arg, int err, String errText) {
    }

    @Override
    public void onCompelete(Object arg, Object obj) {
        LabelPageView.removeLabelItem(pageView, item);
    }
}
