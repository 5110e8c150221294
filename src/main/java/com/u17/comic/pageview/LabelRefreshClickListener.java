/*
 * Refresh button handler that reloads the label list through the page's loadList call.
 */
package com.u17.comic.pageview;

import android.view.View;

final class LabelRefreshClickListener implements View.OnClickListener {
    final LabelPageView pageView;

    LabelRefreshClickListener(LabelPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        pageView.loadList();
    }
}
