/*
 * Handles the confirm button of the chapter purchase dialog in AuthorityReadActivity. It switches
 * the chapter preload manager to update mode, logs when no chapter is selected, then refreshes the
 * user info.
 */
package com.u17.comic.activity;

import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.core.ULog;

/**
 * 漫画章节购买对话框监听器
 * 点充值按钮监听
 */
final class ChapterBuyDialogListener extends AuthorityReadActivity.ComicInfoDialogListener {
    final AuthorityReadBuyListener holder;
    ChapterBuyDialogListener(AuthorityReadBuyListener listener){
        // ComicInfoDialogListener is an inner class, so its enclosing AuthorityReadActivity
        // instance is supplied through the listener's activity.
        listener.activity.super();
        this.holder = listener;
    }

    @Override
    public final void onPositiveButtonClick() {//点确定按钮，刷新 list
        holder.activity.mComicChapterPreLoadManager.loadNetModel = ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE;
        if (holder.activity.selectedChapter == null) {
            ULog.record(AuthorityReadActivity.TAG + "after buyChapterByCoin ", "selectedChapter==null");
        }
        holder.activity.refreshUserInfo(true);
    }
}
