/*
 * Positive button of the delete-comic dialog. It deletes the comic bound when the listener was
 * built, through the page's static deleteComic, and then cancels the dialog.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.model.LoadViewComicInfo;

final class DeleteComicConfirmListener implements DialogInterface.OnClickListener {
	final DownLoadLoadedPageView view;
	/**
	 * Captured at construction, so the click deletes this comic whatever the list shows by then.
	 */
	final LoadViewComicInfo info;

	DeleteComicConfirmListener(DownLoadLoadedPageView view,
	        LoadViewComicInfo loadViewComicInfo) {
		this.view = view;
		this.info = loadViewComicInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownLoadLoadedPageView.deleteComic(this.view, this.info);
		dialog.cancel();
	}
}
