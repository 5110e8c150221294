/*
 * Drives the reading menu's hide animation. locked stays set while it runs, and at the end both
 * bars become invisible and the menu view is removed from its parent. ReadUIShowAnimationListener
 * sets and clears the same flag.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.view.animation.Animation;

final class ReadUIHideAnimationListener implements Animation.AnimationListener {
    final ComicLocalReadUIPageView pageView;

    ReadUIHideAnimationListener(ComicLocalReadUIPageView view) {
        pageView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        pageView.locked = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        pageView.locked = false;
        pageView.topBar.setVisibility(View.INVISIBLE);
        pageView.bottomBar.setVisibility(View.INVISIBLE);
        pageView.parentView.removeView(pageView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
