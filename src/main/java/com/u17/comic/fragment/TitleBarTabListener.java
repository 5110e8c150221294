/*
 * Switches the download fragment's ViewPager to the tab position clicked in its title bar, so tab
 * taps and swipes drive the same pager.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.ui.TitleBarTwo;

final class TitleBarTabListener implements TitleBarTwo.TitleBarClickListener {
    final DownLoadComicFragment downLoadFragment;

    TitleBarTabListener(DownLoadComicFragment fragment) {
        this.downLoadFragment = fragment;
    }

    @Override
    public final void onClick(int position, View opt_view) {
        this.downLoadFragment.viewPager.setCurrentItem(position);
    }
}
