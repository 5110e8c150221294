/*
 * Second step of deleting a history item, run after the cover is removed from the cache. It reads
 * the fragment and the item from the ReadDeleteListener that created it.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.activity.BaseActivity;
import com.u17.core.visit.Visitor;

final class ReadDeleteCallback implements Visitor.VisitorListener{

    final ReadDeleteListener parent;

    ReadDeleteCallback(ReadDeleteListener listener){
        this.parent = listener;
    }
    @Override
    public final void onProgress(Object tag, long total, long current) {

    }

    /**
     * An error here is handled the same as completion: the dialog closes and the item still leaves
     * the list.
     */
    @Override
    public final void onError(Object tag, int code, String message) {
        ((BaseActivity)(parent.fragment.getActivity())).dismissProgressDialog();
        //成功返回,除去该项目
        parent.fragment.removeHistoryItem(parent.historyItem);
    }

    @Override
    public final void onCompelete(Object tag,  Object data) {
        ((BaseActivity)(parent.fragment.getActivity())).dismissProgressDialog();
        //成功返回,除去该项目
        parent.fragment.removeHistoryItem(parent.historyItem);
    }
}
