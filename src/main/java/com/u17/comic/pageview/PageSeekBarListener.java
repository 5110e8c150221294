package com.u17.comic.pageview;

import android.widget.SeekBar;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ComicReadUIPageView view;

	PageSeekBarListener(ComicReadUIPageView paramComicReadUIPageView) {
		this.view = paramComicReadUIPageView;
	}

	@Override
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt,
	        boolean paramBoolean) {
		if (paramBoolean)
			this.view.updatePageNumber(paramInt);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar) {
		if (this.view.changePageListener != null)
			this.view.changePageListener.onChangePage(paramSeekBar
			        .getProgress());
	}
}
