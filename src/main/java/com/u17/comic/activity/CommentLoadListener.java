/*
 * Applies the result of one comment-page request to the owning comment screen, writing straight to
 * its progress bar, list view, adapter, paging node and its loading and pending flags. A failure
 * shows an error and rolls the shared page number back, while a success either appends the page or
 * replaces the list, then uses the page size to decide whether more pages can load.
 */
package com.u17.comic.activity;

import android.text.TextUtils;
import android.view.View;

import com.u17.comic.JsonUtils;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.core.ULog;
import com.u17.core.util.MySharedPreferences;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class CommentLoadListener implements Visitor.VisitorListener {

    private final CommentActivity activity;
    private final int pageNo;

    CommentLoadListener(CommentActivity activity, int pageNo) {
        this.activity = activity;
        this.pageNo = pageNo;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        // Clearing loading allows a new request; for pages above 1 the node drops back one page,
        // so a failure on page 3 leaves netNode.pageNo at 2 for the retry.
        this.activity.progressBar.setProgressLoadError("\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u65b0\u52a0\u8f7d");
        this.activity.loading = false;
        if (this.pageNo > 1) {
            this.activity.netNode.pageNo = this.pageNo - 1;
        }
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        if (data == null) {
            this.activity.progressBar.setProgressLoadError("\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u65b0\u52a0\u8f7d");
        } else {
            ULog.record(tag + " onCompelete", data.toString());
            CommentTotalEntity result = JsonUtils.parseCommentResult((JSONArray) data);
            if (result != null) {
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.showCommentTotal(result);
                this.activity.adapter.setCommentNetNode(this.activity.netNode);
                // Only a paged load that is not a pull-to-refresh appends; a refresh, or page 0,
                // replaces all data and rebinds the adapter.
                if (this.pageNo > 0 && !this.activity.pending) {
                    this.activity.listView.onMoreLoadComp();
                    this.activity.adapter.addData(result, this.pageNo);
                } else {
                    if (this.activity.pending) {
                        this.activity.listView.onRefreshComplete(System.currentTimeMillis());
                        // A full page of 20 or more entries means more may follow, so load-more is
                        // re-enabled.
                        if (result.getCommentEntityList().size() >= 20) {
                            this.activity.listView.onMoreLoadComp();
                            this.activity.listView.footerViewVisible(true);
                        }
                    }
                    this.activity.listView.setAdapter(this.activity.adapter);
                    this.activity.adapter.setData(result);
                    this.activity.listView.setSelection(1);
                    this.activity.pending = false;
                }

                // Fewer than 20 entries, e.g. 12, marks the last page, so load-more stops and the
                // footer hides.
                if (result.getCommentEntityList().size() < 20) {
                    this.activity.listView.onMoreStop();
                    this.activity.listView.footerViewVisible(false);
                }
                this.activity.loading = false;
                MySharedPreferences preferences = new MySharedPreferences(this.activity, "help");
                String value = preferences.getValue("comic_comment_help");
                // postDelayedRefresh runs only while the help preference is unset or "false".
                if (TextUtils.isEmpty(value) || value.equals("false")) {
                    this.activity.postDelayedRefresh();
                }
            }
        }
    }
}
