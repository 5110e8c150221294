/*
 * Opens the reader for a tapped downloaded chapter, passing the comic id, the chapter id and a
 * start image index of 0.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 访问漫画章节listener
 */
final class DownChapterComItemClickListener implements AdapterView.OnItemClickListener {

	final DownChapterComActivity activity;

	DownChapterComItemClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("comicId", activity.comicInfo.getComicId());
		// The adapter's row id is used as the chapter id, narrowed from long to int.
		intent.putExtra("chapterId", (int)id);//章节Id
		intent.putExtra("imageIndex", 0);
		intent.setClass(activity, ComicReadActivity.class);
		activity.startActivity(intent);
	}

}
