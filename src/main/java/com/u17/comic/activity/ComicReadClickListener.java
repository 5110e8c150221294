/*
 * Forwards every click on the view it is set on to ComicReadActivity.toggleControls for the held
 * activity.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicReadClickListener implements View.OnClickListener {

    private final ComicReadActivity activity;

    ComicReadClickListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ComicReadActivity.toggleControls(activity);
    }
}
