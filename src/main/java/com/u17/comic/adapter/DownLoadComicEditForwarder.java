/*
 * Passes edit-button clicks from a downloaded comic row, with the anchor view and comic info, on
 * to DownLoadComicLoadedAdapter's listener. The listener is looked up on every click, so one
 * assigned later takes effect, and clicks are dropped while it is null.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.listview.DownComicLoadedView;
import com.u17.comic.model.LoadViewComicInfo;

final class DownLoadComicEditForwarder implements DownComicLoadedView.OnEditBtnClickListener {
	final DownLoadComicLoadedAdapter adapter;

	DownLoadComicEditForwarder(DownLoadComicLoadedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onEditBtnClick(View anchor, LoadViewComicInfo comicInfo) {
		if (this.adapter.editBtnClickListener != null) {
			this.adapter.editBtnClickListener.onEditBtnClick(anchor, comicInfo);
		}
	}
}
