/*
 * Saves the auto-brightness switch state and refreshes the light screen.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.ui.SliderButton;

final class ReadLightAutoListener implements SliderButton.OnStateChangeListener {

	final ReadLightActivity activity;

	ReadLightAutoListener(ReadLightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChange(View sliderButton, boolean isActive) {
		// The value is saved first because the two activity calls below read it from Config. It
		// then updates the auto-light state and applies the brightness.
		Config.getInstance().setAutoLight(isActive);
		activity.updateAutoLightState();
		activity.applyBrightness();
	}
}
