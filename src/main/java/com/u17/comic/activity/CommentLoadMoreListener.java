/*
 * Requests the next comment page when the list asks for more, unless a load is already in
 * progress. netNode.pageNo is incremented before the call, so page 1 leads to loadComments(2).
 */
package com.u17.comic.activity;

import com.u17.comic.ui.IosRefreshListView;

final class CommentLoadMoreListener implements IosRefreshListView.OnMoreListener {

    private final CommentActivity activity;

    CommentLoadMoreListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMore() {
        if (!this.activity.loading) {
            this.activity.loadComments(++this.activity.netNode.pageNo);
        }
    }
}
