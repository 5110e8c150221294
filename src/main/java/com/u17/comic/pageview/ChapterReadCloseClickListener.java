/*
 * Click handler that hides the reading page's chapter panel through its disVisible call.
 */
package com.u17.comic.pageview;

import android.view.View;

final class ChapterReadCloseClickListener implements View.OnClickListener {
    final ComicReadChapterPageView pageView;

    ChapterReadCloseClickListener(ComicReadChapterPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        pageView.disVisible();
    }
}
