/*
 * Maps PullDownView refresh gestures to reply loads in ReplyListActivity, using the activity's
 * pageIndex counter.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.PullDownView;

final class ReplyListRefreshListener implements PullDownView.OnRefreshListener {
    final ReplyListActivity activity;

    ReplyListRefreshListener(ReplyListActivity parent){
        activity = parent;
    }

    @Override
    public void onRefresh(PullDownView.OnRefreshListener.TRefreshKind kind) {
        if(kind == PullDownView.OnRefreshListener.TRefreshKind.EFooterRefresh)
        {
            // A footer pull advances pageIndex before loading, so from 2 it loads page 3. A head
            // pull loads page 0 and leaves pageIndex unchanged.
            ++activity.pageIndex;
            activity.loadReplies(activity.pageIndex, kind);
        }
        else if(kind == PullDownView.OnRefreshListener.TRefreshKind.EHeadRefresh)
        {
            activity.loadReplies(0, kind);
        }
    }
}
