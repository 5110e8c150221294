/*
 * Receives the hot tag list fetched from the server. With loadState 0, errors show on the progress
 * bar and a good result builds the tag view. With loadState 1, set after cached tags are shown,
 * only the data is replaced. A non-empty result is always written to the cache.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.CacheableArrayList;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class HotTagListListener implements Visitor.VisitorListener {
    final HotTagPageView pageView;

    HotTagListListener(HotTagPageView view) {
        pageView = view;
    }

    @Override
    public void onProgress(Object arg, long count, long cur) {
    }

    @Override
    public void onError(Object arg, int err, String errText) {
        if (pageView.loadState == 0) {
            pageView.progressBar.setProgressLoadError(errText);
        }
    }

    @Override
    public void onCompelete(Object arg, Object obj) {
        if (obj == null) {
            if (pageView.loadState == 0) {
                pageView.progressBar.setProgressLoadError("标签数据异常");
            }
        } else {
            // tagItems is replaced with a new list, so the cache save below writes the fresh data.
            pageView.tagItems = new CacheableArrayList<>(JsonUtils.parseHotTagItems((JSONArray) obj));
            if (DataTypeUtils.isEmpty(pageView.tagItems)) {
                if (pageView.loadState == 0) {
                    pageView.progressBar.setProgressLoadError("标签数据异常");
                }
            } else {
                if (pageView.loadState == 0) {
                    pageView.setCreate(true);
                    pageView.showTags();
                }
                // The progress bar is hidden in both states once the data is non-empty.
                pageView.progressBar.setVisibility(View.GONE);
                HotTagPageView.saveHotTagCache(pageView);
            }
        }
    }
}
