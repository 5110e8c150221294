/*
 * Relays viewport enter and exit events from the touch container to the page's own listener, if
 * one is set. Entering also records the page as current, shows the info bar again if it is gone
 * and refreshes it.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

final class ViewPortListener2 implements ComicLocalImageTouchContainer.OnViewPortListener {
    final ComicLocalReadPageView pageView;

    ViewPortListener2(ComicLocalReadPageView view) {
        pageView = view;
    }

    @Override
    public void onExiteViewPort(int postion) {
        if (pageView.viewPortListener != null) {
            pageView.viewPortListener.onExiteViewPort(postion);
        }
    }

    @Override
    public void onEnterViewPort(int position) {
        if (pageView.viewPortListener != null) {
            pageView.viewPortListener.onEnterViewPort(position);
        }
        if (pageView.infoBar != null && pageView.infoBar.getVisibility() == View.GONE) {
            pageView.infoBar.setVisibility(View.VISIBLE);
        }
        // currentPage is set before updateInfoBar, so the refresh that follows sees the newly
        // entered position.
        pageView.currentPage = position;
        pageView.updateInfoBar();
    }
}
