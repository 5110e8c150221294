/*
 * Handles the reply screen's top bar. The left button closes the screen, and the right button
 * sends the typed text as a comment or a reply.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class ReplyTopBarClickListener implements TopBar.TopBarClickListener {
    final ReplyActivity activity;

    ReplyTopBarClickListener(ReplyActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v, boolean leftButton) {
        if (leftButton) {
            activity.finish();
        } else {
            // The activity's state string picks the sender; any value other than comment or reply
            // sends nothing.
            if (activity.state.equals("comment")) {
                String comment = activity.replyEditText.getText().toString();
                ReplyActivity.sendComment(activity,comment);
            } else if (activity.state.equals("reply")) {
                String comment = activity.replyEditText.getText().toString();
                ReplyActivity.sendReply(activity,comment);
            }
        }
    }
}
