/*
 * On the container's first global layout only, builds the shared quad-curve menu around the
 * container's edit view; the firstLayout flag makes later layout passes do nothing.
 */
package com.u17.comic.ui.read;

import android.view.ViewTreeObserver;

import com.u17.comic.activity.ComicReadActivity;

final class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean firstLayout;
    final TucaoContainerView view;

    FirstLayoutListener(TucaoContainerView view) {
        this.view = view;
        firstLayout = true;
    }

    @Override
    public final void onGlobalLayout() {
        if(firstLayout){
            firstLayout = false;
            ComicReadActivity.mQuadCurveMenu.create(view.editView);
        }
    }
}
