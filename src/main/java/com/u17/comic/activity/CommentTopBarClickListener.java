/*
 * Closes the comment screen when the top bar reports a click with status true; a false status is
 * ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class CommentTopBarClickListener implements TopBar.TopBarClickListener {

    private final CommentActivity activity;

    CommentTopBarClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, boolean status) {
        if (status) {
            this.activity.finish();
        }
    }
}
