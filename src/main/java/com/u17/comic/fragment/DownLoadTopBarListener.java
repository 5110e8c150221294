/*
 * Handles top bar clicks for the download fragment, acting only on the right button. When the
 * loaded page is visible, the click toggles its edit mode and relabels the button to match. When
 * the loading page is visible instead, the fragment's stored rightButtonText decides whether all
 * loads start or pause.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class DownLoadTopBarListener implements TopBar.TopBarClickListener {

    final DownLoadComicFragment downLoadFragment;

    DownLoadTopBarListener(DownLoadComicFragment fragment) {
        this.downLoadFragment = fragment;
    }

    @Override
    public final void onClick(View opt, boolean leftButton) {
        if (leftButton) {
            return;
        }
        if (this.downLoadFragment.loadedPageView.isVisible()) {
            if (this.downLoadFragment.loadedPageView.isEditable()) {
                this.downLoadFragment.loadedPageView.setEditable(false);
            } else {
                this.downLoadFragment.loadedPageView.setEditable(true);
            }
            // The label is chosen from isEditable after the toggle, so it follows the state the
            // page actually reports.
            if (this.downLoadFragment.loadedPageView.isEditable()) {
                this.downLoadFragment.topBar.setRightButtonText("取消");
            } else {
                this.downLoadFragment.topBar.setRightButtonText("编辑");
            }
        } else if (this.downLoadFragment.loadingPageView.isVisible()) {
            // The branch depends on the stored label text, so this literal must match the text the
            // fragment sets for its start-all state. Any other text pauses all loads.
            if (this.downLoadFragment.rightButtonText.equals("全部开始")) {
                DownLoadComicFragment.startAllLoads(this.downLoadFragment);
            } else {
                DownLoadComicFragment.pauseAllLoads(this.downLoadFragment);
            }
        }
    }
}
