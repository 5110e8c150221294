/*
 * When the reply list's footer view is clicked, asks ReplyListActivity to load replies from page
 * 0, tagged as a footer refresh.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.PullDownView;

final class ReplyListFooterClickListener implements View.OnClickListener {

    final ReplyListActivity activity;

    ReplyListFooterClickListener(ReplyListActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.loadReplies(0, PullDownView.OnRefreshListener.TRefreshKind.EFooterRefresh);
    }
}
