/*
 * Deletes a downloaded comic as soon as its row's edit button is tapped, calling the page's
 * deleteComic without showing a dialog first.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.listview.DownComicLoadedView;
import com.u17.comic.model.LoadViewComicInfo;

final class EditBtnClickListener implements DownComicLoadedView.OnEditBtnClickListener {
	final DownLoadLoadedPageView view;

	EditBtnClickListener(DownLoadLoadedPageView view) {
		this.view = view;
	}

	@Override
	public final void onEditBtnClick(View view, LoadViewComicInfo info) {
		DownLoadLoadedPageView.deleteComic(this.view, info);
	}
}
