/*
 * Handles reading hot tags from the local cache. A failure or an empty result falls back to a
 * foreground server fetch with loadState 0. Cached bytes are decoded into tagItems and shown at
 * once.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.core.visit.Visitor;

final class HotTagLoadListener implements Visitor.VisitorListener {
    final HotTagPageView pageView;

    HotTagLoadListener(HotTagPageView view) {
        pageView = view;
    }

    @Override
    public void onProgress(Object arg, long cur, long count) {
    }

    @Override
    public void onError(Object arg, int errorCode, String errText) {
        pageView.loadState = 0;
        pageView.fetchHotTags();
    }

    @Override
    public void onCompelete(Object arg, Object obj) {
        if (obj == null) {
            pageView.loadState = 0;
            pageView.fetchHotTags();
        } else {
            pageView.tagItems.toFieldValue((byte[]) obj);
            pageView.setCreate(true);
            pageView.progressBar.setVisibility(View.GONE);
            pageView.showTags();
            // With cached tags on screen, a missing cache triggers a refetch with loadState 1.
            // HotTagListListener then updates the data without rebuilding the view.
            if (!HotTagPageView.hasHotTagCache()) {
                pageView.loadState = 1;
                pageView.fetchHotTags();
            }
        }
    }
}
