/*
 * Fills the label page from a loaded list. Errors and empty results show on the progress bar. A
 * non-empty list is reordered with descList before addAdapter2 builds the list view.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

final class LabelLoadListener implements Visitor.VisitorListener {
    final LabelPageView pageView;

    LabelLoadListener(LabelPageView view) {
        pageView = view;
    }

    @Override
    public void onProgress(Object arg, long cur, long count) {
    }

    @Override
    public void onError(Object arg, int err, String errText) {
        pageView.progressBar.setProgressLoadError(errText);
    }

    @Override
    public void onCompelete(Object arg, Object obj) {
        pageView.progressBar.setVisibility(View.GONE);
        if (!DataTypeUtils.isEmpty(obj)) {
            pageView.list = (List) obj;
            pageView.list = pageView.descList(pageView.list);
            pageView.addAdapter2();
        } else {
            pageView.progressBar.setProgressLoadError("数据为空");
            // On an empty result, the count shown comes from the list the page already held, not
            // from obj.
            pageView.updateCount(pageView.list.size());
        }
    }
}
