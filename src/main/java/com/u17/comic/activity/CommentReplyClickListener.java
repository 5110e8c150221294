/*
 * On click, prompts a signed-out user to log in, otherwise opens ReplyActivity with the activity's
 * netNode object and thread ids and a "comment" state.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.util.AppUtil;

final class CommentReplyClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    CommentReplyClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The early return keeps ReplyActivity from starting without a current user.
        if (U17Comic.getCurrentUser() == null) {
            AppUtil.loginRemind(this.activity, "\u8bc4\u8bba", "\u8bf7\u5148\u767b\u5f55,\u518d\u8fdb\u884c\u64cd\u4f5c", null);
            return;
        }
        Intent intent = new Intent(this.activity, ReplyActivity.class);
        // netNode is read at click time, not at construction.
        intent.putExtra("comic_id", this.activity.netNode.object_id);
        intent.putExtra("thread_id", this.activity.netNode.thread_id);
        intent.putExtra("state", "comment");
        this.activity.startActivity(intent);
    }
}
