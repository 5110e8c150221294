/*
 * Runnable that starts the given FavoriteHistoryItemVisitor on the single data strategy when run.
 * Posting it therefore defers the reading-history and bookmark lookup to whichever thread executes
 * it.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;

/**
 * 启动访问器，用来获取阅读记录和书签
 */
final class VisitorRunnable implements Runnable {
    final ComicInfoActivity activity;
    final FavoriteHistoryItemVisitor visitor;
    VisitorRunnable(ComicInfoActivity activity, FavoriteHistoryItemVisitor visitor){
        this.activity = activity;
        this.visitor = visitor;
    }
    @Override
    public final void run() {
        U17Comic.getAppInstance();
        U17Comic.getSingleDataStrategy().startVisitor(visitor);//获取历史记录
    }

}
