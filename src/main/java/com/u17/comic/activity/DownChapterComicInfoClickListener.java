/*
 * From the chapter download screen, opens the comic information screen for the held activity's
 * comic, passing its id as extra "comic_id".
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 显示章节的漫画信息listener
 */
final class DownChapterComicInfoClickListener implements View.OnClickListener {

	final DownChapterActivity activity;

	DownChapterComicInfoClickListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent mIntent = new Intent();
		// comicInfo must be non-null at click time, since its id is read here.
		mIntent.putExtra("comic_id", activity.comicInfo.getComicId());
		mIntent.setClass(activity, ComicInfoActivity.class);
		activity.startActivity(mIntent);
	}

}
