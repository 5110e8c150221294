/*
 * On each global layout pass, rebuilds the tag cloud if it has not been laid out yet or if the
 * current orientation differs from the stored one, by removing all tag views and calling relayout.
 */
package com.u17.comic.ui;

import android.view.ViewTreeObserver;

/**
 * 标签云第一次布局完成(或屏幕方向改变)后摆放标签
 */
final class HotTagCloudLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HotTagCloud tagCloud;

    HotTagCloudLayoutListener(HotTagCloud cloud) {
        this.tagCloud = cloud;
    }

    @Override
    public final void onGlobalLayout() {
        int orientation = tagCloud.getContext().getResources().getConfiguration().orientation;
        if (!tagCloud.laidOut || orientation != tagCloud.orientation) {
            // The flag is set before rebuilding, so later layout passes skip the rebuild unless
            // the orientation check fails.
            tagCloud.laidOut = true;
            tagCloud.removeAllViews();
            tagCloud.relayout();
        }
    }
}
