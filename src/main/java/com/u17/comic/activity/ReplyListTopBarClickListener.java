/*
 * Closes the reply list when the top bar's left button is pressed; a press on the right button is
 * ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class ReplyListTopBarClickListener implements TopBar.TopBarClickListener {

    final ReplyListActivity activity;

    ReplyListTopBarClickListener(ReplyListActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v, boolean leftButton) {
        if(leftButton){
            activity.finish();
        }
    }
}
