/*
 * Passes a click on the list's more button to the list's moreListener, if one is set, so the owner
 * can load the next page.
 */
package com.u17.comic.ui;

import android.view.View;

/**
 * “更多”按钮点击：通知列表加载下一页
 */
final class FooterClickListener implements View.OnClickListener {
    final MoreButtonListView listView;

    FooterClickListener(MoreButtonListView view) {
        this.listView = view;
    }

    @Override
    public final void onClick(View v) {
        if (listView.moreListener != null) {
            listView.moreListener.onMore();
        }
    }
}
