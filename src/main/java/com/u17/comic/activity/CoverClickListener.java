/*
 * Opens CoverActivity with the comic's big cover URL and name when the cover is clicked.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

final class CoverClickListener implements View.OnClickListener {
    final ComicInfoActivity activity;
    CoverClickListener(ComicInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are ignored until the activity has set dataLoaded, so comicDetail is only read
        // after loading.
        if (activity.dataLoaded) {
            Intent intent = new Intent();
            intent.setClass(activity, CoverActivity.class);
            intent.putExtra("url", activity.comicDetail.getBigCover());
            intent.putExtra("name", activity.comicDetail.getName());
            activity.startActivity(intent);
        }
    }
}
