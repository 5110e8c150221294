/*
 * Starts a pull-to-refresh by setting pending, resetting netNode.pageNo to 1 and loading that
 * page. Because pending is true, CommentLoadListener replaces the list rather than appending to
 * it.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.IosRefreshListView;

final class CommentRefreshListener implements IosRefreshListView.OnRefreshListener {

    private final CommentActivity activity;

    CommentRefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.pending = true;
        this.activity.netNode.pageNo = 1;
        this.activity.loadComments(this.activity.netNode.pageNo);
    }
}
