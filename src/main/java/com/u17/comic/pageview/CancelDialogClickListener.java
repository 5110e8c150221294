package com.u17.comic.pageview;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final CominInfoChapterListPageView view;

	CancelDialogClickListener(CominInfoChapterListPageView paramComicInfoChapterListPageView) {
		this.view = paramComicInfoChapterListPageView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	      dialog.cancel();
	}
}
