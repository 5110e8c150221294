/*
 * Forwards a tap on the light button to the page's menu click listener as R.id.light. Nothing
 * happens if no listener is set.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class ReadUILightClickListener implements View.OnClickListener {
    final ComicLocalReadUIPageView pageView;

    ReadUILightClickListener(ComicLocalReadUIPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        if (pageView.menuClickListener != null) {
            pageView.menuClickListener.onMenuClick(R.id.light);
        }
    }
}
