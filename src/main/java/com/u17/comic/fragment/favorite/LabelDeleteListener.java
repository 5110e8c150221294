/*
 * Handles deleting one label: the label is captured at construction, and the fragment removes it
 * only when the request completes.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.visit.Visitor;

/**
 * 标签异步请求监听接口
 */
final class LabelDeleteListener implements Visitor.VisitorListener{

    final LableRecordsFragment fragment;

    final FavoriteLabelItem label;

    LabelDeleteListener(LableRecordsFragment fragment, FavoriteLabelItem label){
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public final void onProgress(Object tag, long total, long current) {

    }

    /**
     * Errors are ignored, so the label stays in the list.
     */
    @Override
    public final void onError(Object tag, int code, String message) {

    }

    @Override
    public final void onCompelete(Object tag,  Object data) {
        fragment.removeLabelItem(label);
    }


}
