/*
 * When the list's more button fires, starts the comic information screen for the held activity's
 * comic, sending its id as extra "comic_id".
 */
package com.u17.comic.activity;

import android.content.Intent;

import com.u17.comic.ui.MoreButtonListView;

/**
 * 更多按钮，打开漫画信息页面
 */
final class DownChapterComComicInfoMoreListener implements MoreButtonListView.OnMoreListener {

	final DownChapterComActivity activity;

	DownChapterComComicInfoMoreListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMore() {
		Intent mIntent = new Intent();
		// comicInfo must already be loaded, because the id is read when the callback runs, not
		// when this listener is built.
		mIntent.putExtra("comic_id", activity.comicInfo.getComicId());
		mIntent.setClass(activity, ComicInfoActivity.class);
		activity.startActivity(mIntent);
	}
}
