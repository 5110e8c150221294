/*
 * Positive-button handler for a single-chapter purchase dialog. It wraps the one chapter id in a
 * list and passes that list with the comic id to AuthorityReadActivity.buyChapterByCoin.
 */
package com.u17.comic.activity;

import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;

import java.util.ArrayList;

final class BuyChapterDialogListener extends AuthorityReadActivity.ComicInfoDialogListener {

    final AuthorityReadActivity activity;
    final Chapter chapter;
    final ComicDetail detail;

    BuyChapterDialogListener(AuthorityReadActivity activity, Chapter chapter, ComicDetail detail) {
        // ComicInfoDialogListener is an inner class of AuthorityReadActivity, so its constructor
        // must be bound to this activity instance.
        activity.super();
        this.activity = activity;
        this.chapter = chapter;
        this.detail = detail;
    }

    @Override
    public void onPositiveButtonClick() {
        ArrayList<Integer> chapterIds = new ArrayList<Integer>();
        chapterIds.add(this.chapter.getChapterId());
        this.activity.buyChapterByCoin(this.detail.getComicId(), chapterIds);
    }
}
