/*
 * Click handler that sets Config.isComicImageFileSaveLocal, persists the config through
 * saveConfig, and then has the settings screen redraw its selected option.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

/** 选择保存到手机内存，新的下载任务保存到该位置 */
final class ComicLocationSaveLocalListener implements View.OnClickListener {

	final ComicLocationSettingActivity activity;

	ComicLocationSaveLocalListener(ComicLocationSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Config.isComicImageFileSaveLocal = true;
		Config.getInstance().saveConfig(activity);
		activity.refreshSelectedState();
	}
}
