/*
 * Click handler that hides the reading page's label panel via disVisible; no other state changes.
 */
package com.u17.comic.pageview;

import android.view.View;

final class ReadLabelCloseClickListener implements View.OnClickListener {
    final ComicReadLabelPageView pageView;

    ReadLabelCloseClickListener(ComicReadLabelPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        pageView.disVisible();
    }
}
