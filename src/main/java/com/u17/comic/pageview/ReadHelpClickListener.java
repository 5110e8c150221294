/*
 * Dismisses the reading help page on click. If Config still reports a first read, that flag is
 * cleared before the page is hidden.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;

final class ReadHelpClickListener implements View.OnClickListener {
    final ComicReadHelpPageView pageView;

    ReadHelpClickListener(ComicReadHelpPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        if (Config.getInstance().isFirstReadComic(pageView.getContext())) {
            Config.getInstance().setFirstReadComic(false);
        }
        pageView.disVisible();
    }
}
