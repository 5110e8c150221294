/*
 * Opens the comic detail screen for a tapped search result, passing the row id as the "comic_id"
 * extra.
 */
package com.u17.comic.pageview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.ComicInfoActivity;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchListPageView pageView;

    SearchItemClickListener(SearchListPageView view) {
        pageView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The adapter's long row id serves as the comic id and is cast so it is stored as an int
        // extra.
        intent.putExtra("comic_id", (int) id);
        intent.setClass(pageView.getContext(), ComicInfoActivity.class);
        pageView.getContext().startActivity(intent);
    }
}
