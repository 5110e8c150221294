/*
 * Opens the reply editor for the activity's thread and comment when a user is signed in, and sends
 * the user to the login screen otherwise.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

import com.u17.comic.U17Comic;

final class ReplyListWriteClickListener implements View.OnClickListener {
    final ReplyListActivity activity;

    ReplyListWriteClickListener(ReplyListActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // The current user is read on each click, so signing in after the listener is created
        // takes effect on the next tap.
        boolean logined = U17Comic.getCurrentUser() != null;
        if(logined)
        {
            Intent writeReplyIntent = new Intent(activity,ReplyActivity.class);
            writeReplyIntent.putExtra("thread_id",activity.threadId);
            writeReplyIntent.putExtra("comment_id",activity.commendId);
            writeReplyIntent.putExtra("state","reply");
            activity.startActivity(writeReplyIntent);
        }
        else
        {
            Intent loginIntent = new Intent();
            loginIntent.setClass(activity, U17LoginActivity.class);
            activity.startActivity(loginIntent);
        }
    }
}
