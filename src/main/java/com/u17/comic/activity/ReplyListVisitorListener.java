/*
 * Handles the result of one reply-list request for ReplyListActivity. Each instance captures the
 * refresh kind and page number of its request. On completion it parses the JSON array into
 * replies, replaces the adapter's data on a head refresh or appends the page on a footer refresh,
 * and sets the footer from the reply count. On an error or a null result it shows the reload
 * message, ends the refresh animation and moves the activity's pageIndex back one page.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.Toast;

import com.u17.comic.JsonUtils;
import com.u17.comic.entity.ReplyEntity;
import com.u17.comic.ui.PullDownView;
import com.u17.core.ULog;
import com.u17.core.visit.Visitor;

import java.util.List;

import org.json.JSONArray;

final class ReplyListVisitorListener implements Visitor.VisitorListener {
    final ReplyListActivity activity;
    final PullDownView.OnRefreshListener.TRefreshKind refreshKind;
    final int page;

    ReplyListVisitorListener(ReplyListActivity father, PullDownView.OnRefreshListener.TRefreshKind kind, int page){
        activity = father;
        refreshKind = kind;
        this.page = page;
    }

    @Override
    public void onProgress(Object t, long curSize,long totalSize) {

    }

    @Override
    public void onError(Object t, int code, String msg) {
        loadFailed();
        Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
    }

    /** 这一页没有拿到: 显示重新加载, 收起刷新, 页码退回到拿到的最后一页 */
    private void loadFailed() {
        activity.loadingBar.setProgressLoadError("连接失败,请重新加载");
        activity.feedsView.notifyRefreshComplete();
        // Only pages above zero are rolled back, so this code never sets pageIndex below zero; for
        // example, a failed page 3 leaves pageIndex at 2.
        if (page > 0) {
            activity.pageIndex = page - 1;
        }
    }

    @Override
    public void onCompelete(Object t, Object incoming) {
        if(incoming != null)
        {
            ULog.record(ReplyListActivity.TAG + "--VisitorListener", incoming.toString());
            // The cast assumes the visitor delivers a JSONArray; any other type throws
            // ClassCastException here.
            JSONArray array = (JSONArray) incoming;
            final List<ReplyEntity> replies = JsonUtils.getReplyEntityList(array);
            if(replies != null)
            {
                activity.loadingBar.setVisibility(View.GONE);
                if(refreshKind == PullDownView.OnRefreshListener.TRefreshKind.EHeadRefresh)
                    activity.replyAdapter.setData(replies);
                else if(refreshKind == PullDownView.OnRefreshListener.TRefreshKind.EFooterRefresh)
                    activity.replyAdapter.addData(replies,page);
                // Fewer than 20 replies is taken as the last page: 12 replies disables the footer,
                // while 20 keeps it usable for the next page.
                if(replies.size() < 20)
                    activity.feedsView.SetFooterCanUse(false);
                else
                    activity.feedsView.SetFooterCanUse(true);
                activity.feedsView.notifyRefreshComplete();
            }
        }
        else
        {
            loadFailed();
        }
    }
}
