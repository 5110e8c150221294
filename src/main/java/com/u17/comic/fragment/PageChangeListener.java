/*
 * Keeps the download fragment's title bar tabs, ViewPager and page views in step. onPageSelected
 * moves the title bar to the new position unless it is already there. When scrolling settles, the
 * title bar's old and current selections decide which page view is hidden and which is shown. The
 * shown view is created on its first visit, and then the fragment's currentPageIndex and top bar
 * text are updated. pageViews is indexed by the same numbers the title bar reports.
 */
package com.u17.comic.fragment;

import android.support.v4.view.ViewPager;

import com.u17.comic.pageview.PageView;
import com.u17.comic.ui.TitleBarTwo;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final DownLoadComicFragment downLoadFragment;

    PageChangeListener(DownLoadComicFragment fragment) {
        this.downLoadFragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        TitleBarTwo titleBarTwo = this.downLoadFragment.titleBar;
        // State 0 is ViewPager's idle state, so the switch waits until the drag or settle
        // animation has finished.
        if (state == 0) {
            int oldSelectNum = titleBarTwo.getOldSelectNum();
            int curSelectNum = titleBarTwo.getCurSelectNum();
            // Equal old and current indices mean the page did not change. A null pageViews means
            // the pages are not set up yet, so nothing is touched.
            if (oldSelectNum != curSelectNum && this.downLoadFragment.pageViews != null) {
                PageView oldPageView = this.downLoadFragment.pageViews.get(oldSelectNum);
                if (oldPageView.isCreated()) {
                    oldPageView.disVisible();
                }
                this.downLoadFragment.currentPageIndex = curSelectNum;
                PageView currentPageView = this.downLoadFragment.pageViews.get(curSelectNum);
                // onCreate runs only on the first visit; later visits only call visible().
                if (!currentPageView.isCreated()) {
                    currentPageView.onCreate(null);
                }
                currentPageView.visible();
                // The index is updated before this call, so the top bar text reflects the newly
                // shown page.
                this.downLoadFragment.updateTopBarText();
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // This skips the redundant goToPage call when the title bar already shows this position,
        // for example when the change began with a tab click.
        if (this.downLoadFragment.titleBar.getCurSelectNum() != position) {
            this.downLoadFragment.titleBar.goToPage(position);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
