/*
 * Top bar handler for TicketActivity: the left button finishes the activity, and taps on the right
 * button are ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

/**
 * 月票页顶栏：左侧按钮关闭页面
 */
final class TicketTopBarListener implements TopBar.TopBarClickListener {
    final TicketActivity activity;

    TicketTopBarListener(TicketActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v, boolean leftButton) {
        if (leftButton) {
            activity.finish();
        }
    }
}
