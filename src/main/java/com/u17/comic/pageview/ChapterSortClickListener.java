/*
 * Toggles the chapter list order on click. The result of the adapter's changeSort sets the page's
 * enabled flag and picks the matching sort icon; ChapterItemClickListener reads that flag to map
 * rows to indices.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class ChapterSortClickListener implements View.OnClickListener {
    final ComicReadChapterPageView pageView;

    ChapterSortClickListener(ComicReadChapterPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        if (pageView.chapterAdapter.changeSort()) {
            pageView.enabled = true;
            pageView.sortIcon.setImageResource(R.drawable.chapter_sort_ic);
        } else {
            pageView.enabled = false;
            pageView.sortIcon.setImageResource(R.drawable.chapter_sort_up_ic);
        }
    }
}
