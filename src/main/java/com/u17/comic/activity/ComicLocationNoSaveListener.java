/*
 * Click handler that clears Config.isComicImageFileSaveLocal, persists the config through
 * saveConfig, and then has the settings screen redraw its selected option.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

/** 选择保存到外置SD卡，新的下载任务保存到该位置 */
final class ComicLocationNoSaveListener implements View.OnClickListener {

	final ComicLocationSettingActivity activity;

	ComicLocationNoSaveListener(ComicLocationSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Config.isComicImageFileSaveLocal = false;
		Config.getInstance().saveConfig(activity);
		activity.refreshSelectedState();
	}
}
