/*
 * Turns a long press on a download-list row into a delete dialog for that row's comic, fetched
 * from the page view's adapter.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.model.LoadViewComicInfo;

final class DownLoadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownLoadLoadingPageView pageView;

    DownLoadItemLongClickListener(DownLoadLoadingPageView view) {
        pageView = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (pageView.adapter != null) {
            LoadViewComicInfo info = (LoadViewComicInfo) pageView.adapter.getItem(position);
            DownLoadLoadingPageView.showDeleteDialog(pageView, info);
        }
        // Consumes the press only when an adapter was there to handle it.
        return pageView.adapter != null;
    }
}
