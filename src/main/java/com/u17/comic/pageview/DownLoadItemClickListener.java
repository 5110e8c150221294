/*
 * Opens the chapter download screen for a tapped comic in the downloading list. The adapter's item
 * at that position is passed as the "comicInfo" extra, and taps are ignored while the page has no
 * adapter.
 */
package com.u17.comic.pageview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.DownChapterActivity;
import com.u17.comic.model.LoadViewComicInfo;

final class DownLoadItemClickListener implements AdapterView.OnItemClickListener {
    final DownLoadLoadingPageView pageView;

    DownLoadItemClickListener(DownLoadLoadingPageView view) {
        pageView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (pageView.adapter != null) {
            LoadViewComicInfo items = (LoadViewComicInfo) pageView.adapter.getItem(position);
            Intent intent = new Intent();
            // Storing the item as an intent extra requires its type to be Serializable or
            // Parcelable.
            intent.putExtra("comicInfo", items);
            items.getLoadComTask();
            intent.setClass(pageView.getContext(), DownChapterActivity.class);
            pageView.getContext().startActivity(intent);
        }
    }
}
