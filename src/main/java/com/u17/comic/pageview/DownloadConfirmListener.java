/*
 * Positive button of the download-all confirmation dialog. It passes the unfinished and not-loaded
 * chapter lists, fixed when the dialog was built, to the chapter list page's
 * startDownloadChapters.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.model.Chapter;

import java.util.List;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final DownloadAllClickListener parentListener;
	final List<Chapter> unfinishedChapterList;
	final List<Chapter> notLoadedChapterList;

	DownloadConfirmListener(DownloadAllClickListener parentListener,
			List<Chapter> unfinishedChapterList, List<Chapter> notLoadedChapterList) {
		this.parentListener = parentListener;
		this.unfinishedChapterList = unfinishedChapterList;
		this.notLoadedChapterList = notLoadedChapterList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reaches the page through the parent listener. The lists are not recomputed, so task
		// changes made while the dialog was open are not seen.
		this.parentListener.view.startDownloadChapters(
                unfinishedChapterList, notLoadedChapterList);
	}
}
