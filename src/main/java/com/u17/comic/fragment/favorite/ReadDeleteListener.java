/*
 * Handles the result of deleting one reading-history item. If no cached cover exists, it removes
 * the item directly. Otherwise it first deletes the cover from the favorite cover cache and lets
 * ReadDeleteCallback finish the job. The progress dialog stays open until one of these paths
 * dismisses it.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.core.cache.FileCache;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.cache.SimpleCacheVisitor;

final class ReadDeleteListener implements Visitor.VisitorListener{

    final ReadRecordsFragment fragment;

    final FavoriteHistoryItem historyItem;


    ReadDeleteListener(ReadRecordsFragment fragment,FavoriteHistoryItem historyItem){
        this.fragment = fragment;
        this.historyItem = historyItem;
    }

    @Override
    public final void onProgress(Object tag, long total, long current) {

    }

    @Override
    public final void onError(Object tag, int code, String message) {
        // On failure the dialog closes, the message is shown as a toast, and the item stays in the
        // list.
        BaseActivity act = (BaseActivity)fragment.getActivity();
        act.dismissProgressDialog();
        act.displayToast(message);
    }

    @Override
    public final void onCompelete(Object tag,  Object data) {
        FileCache cache = U17Comic.getFavoriteCoverCache();
        if(cache==null||!cache.isExist(historyItem.getCover()))
        {
            fragment.activity.dismissProgressDialog();
            //成功返回,除去该项目
            fragment.removeHistoryItem(historyItem);

        }
        else
        {
            //删除封面
            SimpleCacheVisitor visitor = new SimpleCacheVisitor(cache);
            visitor.setDelete(historyItem.getCover());
            visitor.setVisitorListener(new ReadDeleteCallback(this));
            // The cover deletion runs through the same visit strategy as the fragment's other
            // requests, and its result goes to ReadDeleteCallback.
            fragment.visitStrategy.startVisitor(visitor);
        }
    }
}
