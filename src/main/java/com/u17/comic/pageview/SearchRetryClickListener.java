/*
 * Retry button handler that restarts the search from page 0.
 */
package com.u17.comic.pageview;

import android.view.View;

final class SearchRetryClickListener implements View.OnClickListener {
    final SearchListPageView pageView;

    SearchRetryClickListener(SearchListPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        pageView.search(0);
    }
}
