/*
 * Reloads comments from page 0 on each click of the view it is set on.
 */
package com.u17.comic.activity;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    CommentClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.loadComments(0);
    }
}
