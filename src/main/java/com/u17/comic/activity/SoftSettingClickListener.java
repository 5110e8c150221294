/*
 * Maps each settings row click to its sub screen by view id and starts that screen as a new
 * activity.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

import com.u17.comic.phone.comic68471.R;

/**
 * 打开子设置页
 */
final class SoftSettingClickListener implements View.OnClickListener {

	final SoftSettingActivity activity;

	SoftSettingClickListener(SoftSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.read_moel_btn:
			target = ReadModelActivity.class;
			break;
		case R.id.set_comicfile_btn:
			target = ComicLocationSettingActivity.class;
			break;
		case R.id.set_page_btn:
			target = SetNextPageActivity.class;
			break;
		case R.id.read_light_btn:
			target = ReadLightActivity.class;
			break;
		case R.id.tucao_size_btn:
			target = TucaoFontSizeActivity.class;
			break;
		// Ids outside the five rows return without starting anything, so target is never null at
		// the startActivity call.
		default:
			return;
		}
		activity.startActivity(new Intent(activity, target));
	}
}
