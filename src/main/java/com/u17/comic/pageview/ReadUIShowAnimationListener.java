/*
 * Keeps the reading menu's locked flag set while its show animation runs and clears it when the
 * animation ends; repeats are ignored.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

final class ReadUIShowAnimationListener implements Animation.AnimationListener {
    final ComicLocalReadUIPageView pageView;

    ReadUIShowAnimationListener(ComicLocalReadUIPageView view) {
        pageView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        pageView.locked = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        pageView.locked = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
