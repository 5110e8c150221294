/*
 * Applies a switch change from the settings screen to Config by finding which of
 * SoftSettingActivity's five switch fields is the source view.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.ui.SliderButton;

/**
 * 设置开关变化
 */
final class SoftSettingStateListener implements SliderButton.OnStateChangeListener {

	final SoftSettingActivity activity;

	SoftSettingStateListener(SoftSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChange(View view, boolean newState) {
		Config config = Config.getInstance();
		// Views are matched by identity, so only the exact instances assigned in onCreate are
		// recognised; an unknown view changes nothing.
		if (view == activity.updateButton) {
			config.setNeedComicUpdate(newState);
		} else if (view == activity.downloadButton) {
			config.setNeedDownloadTost(newState);
		} else if (view == activity.audioButton) {
			config.setAudioUseChangePage(newState);
		} else if (view == activity.tucaoButton) {
			config.setTucaoVisible(newState);
		} else if (view == activity.wifiButton) {
			// 提醒过(remind)就不再提醒
			config.setRemind(!newState);
		}
	}
}
