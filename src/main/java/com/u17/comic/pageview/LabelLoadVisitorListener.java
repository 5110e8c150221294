/*
 * Handles the result of loading reading labels. Progress and errors are ignored. On completion it
 * marks the page view created and puts a fresh adapter on the view's list. It fills that adapter
 * only when the result is a non-null, non-empty list.
 */
package com.u17.comic.pageview;

import com.u17.comic.adapter.ComicReadLabelAdpter;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

final class LabelLoadVisitorListener implements Visitor.VisitorListener {

    final ComicReadLabelPageView view;

    LabelLoadVisitorListener(ComicReadLabelPageView view) {
        this.view = view;
    }

    @Override
    public final void onProgress(Object visitor, long count, long current) {
    }

    @Override
    public final void onError(Object visitor, int errorCode, String msg) {
    }

    @Override
    public final void onCompelete(Object visitor, Object result) {
        view.setCreate(true);
        // A new adapter replaces any earlier one, so a reload that returns nothing leaves the list
        // empty instead of keeping old rows.
        view.labelAdapter = new ComicReadLabelAdpter(view.getContext());
        view.labelList.setAdapter(view.labelAdapter);
        if (result != null) {
            // The unchecked cast assumes the visitor delivers a List of FavoriteLabelItem.
            List<FavoriteLabelItem> list = (List<FavoriteLabelItem>) result;
            if (!DataTypeUtils.isEmpty(list)) {
                view.labelAdapter.setData(list);
            }
        }
    }
}
