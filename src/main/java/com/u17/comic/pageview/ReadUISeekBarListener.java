/*
 * Links the reader's page seek bar to the page view: dragging refreshes the page indicator, and
 * releasing asks the change-page listener to jump.
 */
package com.u17.comic.pageview;

import android.widget.SeekBar;

final class ReadUISeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ComicLocalReadUIPageView pageView;

    ReadUISeekBarListener(ComicLocalReadUIPageView view) {
        pageView = view;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (pageView.changePageListener != null) {
            pageView.changePageListener.onChangePage(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips programmatic progress changes, so only user drags refresh the indicator.
        if (fromUser) {
            pageView.updatePageIndicator(progress);
        }
    }
}
