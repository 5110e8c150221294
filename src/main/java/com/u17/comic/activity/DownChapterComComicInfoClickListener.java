/*
 * Opens the comic information screen for the comic shown by the held activity, passing the comic's
 * id under the extra key "comic_id".
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 访问漫画信息界面listener
 */
final class DownChapterComComicInfoClickListener implements View.OnClickListener {

	final DownChapterComActivity activity;

	DownChapterComComicInfoClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The activity's comicInfo must be set before a click can happen, since its id is read at
		// click time.
		Intent mIntent = new Intent();
		mIntent.putExtra("comic_id", activity.comicInfo.getComicId());
		mIntent.setClass(activity, ComicInfoActivity.class);
		activity.startActivity(mIntent);
	}

}
