/*
 * Runnable that starts a history visitor through the fragment's visit strategy, so the start can
 * be handed to whatever runs the task.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.visit.FavoriteHistoryItemVisitor;

/**
 * 列表访问任务
 */
final class ReadVisitorTask implements Runnable{

    final ReadRecordsFragment fragment;

    final FavoriteHistoryItemVisitor visitor;

    ReadVisitorTask(ReadRecordsFragment fragment, FavoriteHistoryItemVisitor visitor){
        this.fragment = fragment;
        this.visitor = visitor;
    }
    @Override
    public final void run() {
        fragment.visitStrategy.startVisitor(visitor);
    }

}
