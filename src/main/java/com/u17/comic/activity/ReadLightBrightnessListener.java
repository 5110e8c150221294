/*
 * Saves the seek bar value as the reading brightness and applies it, but only when the user moved
 * the bar.
 */
package com.u17.comic.activity;

import android.widget.SeekBar;

import com.u17.comic.Config;

final class ReadLightBrightnessListener implements SeekBar.OnSeekBarChangeListener {

	final ReadLightActivity activity;

	ReadLightBrightnessListener(ReadLightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// ingore
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// ingore
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes not made by the user, such as setting the progress in code, are ignored, so they
		// never overwrite the stored value.
		if (fromUser) {
			Config.getInstance().setReadLightValue(progress);
			activity.applyBrightness();
		}
	}
}
