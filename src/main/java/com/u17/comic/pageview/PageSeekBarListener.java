/*
 * Links the reader's page seek bar to the panel. Dragging updates the page-number display, and
 * only releasing the thumb asks changePageListener to jump to the final position.
 */
package com.u17.comic.pageview;

import android.widget.SeekBar;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ComicReadUIPageView view;

	PageSeekBarListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
	        boolean fromUser) {
		// Progress changes made from code are ignored, so setting the bar programmatically does
		// not rewrite the number.
		if (fromUser)
			this.view.updatePageNumber(progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (this.view.changePageListener != null)
			this.view.changePageListener.onChangePage(seekBar
			        .getProgress());
	}
}
