/*
 * Retry button handler that restarts the hot tag fetch with loadState 0, so its results and errors
 * show on screen.
 */
package com.u17.comic.pageview;

import android.view.View;

final class HotTagRetryClickListener implements View.OnClickListener {
    final HotTagPageView pageView;

    HotTagRetryClickListener(HotTagPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        pageView.loadState = 0;
        pageView.fetchHotTags();
    }
}
