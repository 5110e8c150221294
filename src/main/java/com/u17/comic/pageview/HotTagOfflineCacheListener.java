/*
 * After a visitor completes, starts a SimpleCacheVisitor on the hot tag offline cache. This
 * happens only when that cache has no entry under HotTagPageView.TAG and the page's visit strategy
 * is still alive; errors are ignored.
 */
package com.u17.comic.pageview;

import com.u17.comic.U17Comic;
import com.u17.core.cache.FileCache;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.cache.SimpleCacheVisitor;

final class HotTagOfflineCacheListener implements Visitor.VisitorListener {
    final HotTagPageView pageView;

    HotTagOfflineCacheListener(HotTagPageView view) {
        pageView = view;
    }

    @Override
    public void onProgress(Object arg, long count, long cur) {
    }

    @Override
    public void onError(Object arg, int err, String errText) {
    }

    @Override
    public void onCompelete(Object arg, Object obj) {
        FileCache c = U17Comic.getHotTagOffLineCache();
        if (c != null && !c.isExist(HotTagPageView.TAG)) {
            // Checking isDestroy keeps new work off a strategy that has already been destroyed.
            if (!pageView.visitStrategy.isDestroy()) {
                SimpleCacheVisitor hotTagPickVisitor = new SimpleCacheVisitor(c);
                hotTagPickVisitor.setNotifyDataChanged();
                pageView.visitStrategy.startVisitor(hotTagPickVisitor);
            }
        }
    }
}
