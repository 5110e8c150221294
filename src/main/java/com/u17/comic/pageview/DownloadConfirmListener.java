package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.model.Chapter;

import java.util.List;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final DownloadAllClickListener parentListener;
	final List<Chapter> unfinishedChapterList;
	final List<Chapter> notLoadedChapterList;

	DownloadConfirmListener(DownloadAllClickListener paramListener,
			List<Chapter> paramList1, List<Chapter> paramList2) {
		this.parentListener = paramListener;
		this.unfinishedChapterList = paramList1;
		this.notLoadedChapterList = paramList2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.parentListener.view.startDownloadChapters(
                unfinishedChapterList, notLoadedChapterList);
	}
}
