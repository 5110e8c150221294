/*
 * Maps a tapped chapter row to a chapter index, hides the chapter panel and asks the page's
 * chapter listener to switch. The move is flagged as forward only when the target lies past a
 * known current chapter.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ComicReadChapterPageView pageView;

    ChapterItemClickListener(ComicReadChapterPageView view) {
        pageView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        int position = index;
        if (!pageView.enabled) {
            // With enabled false the rows are shown reversed, so row 0 of 10 maps to index 9 and
            // row 9 maps to 0.
            position = pageView.chapterList.getAdapter().getCount() - index - 1;
        }
        if (position >= 0 && position < pageView.chapterList.getAdapter().getCount()) {
            boolean isForeward = false;
            if (pageView.currentChapterIndex != -1) {
                if (pageView.currentChapterIndex < position) {
                    isForeward = true;
                }
            }
            pageView.disVisible();
            pageView.chapterChangerListener.onSwitchChapter(position, isForeward, true);
        }
    }
}
