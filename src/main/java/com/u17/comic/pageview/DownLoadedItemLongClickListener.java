/*
 * Long-pressing a downloaded comic row asks the page to show its delete dialog for that row's
 * comic.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.model.LoadViewComicInfo;

final class DownLoadedItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DownLoadLoadedPageView view;

	DownLoadedItemLongClickListener(DownLoadLoadedPageView view) {
		this.view = view;
	}

    @Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
	        int position, long id) {
		if (this.view.adapter != null) {
			LoadViewComicInfo info = (LoadViewComicInfo) this.view.adapter
			        .getItem(position);
			DownLoadLoadedPageView.showDeleteDialog(this.view, info);
		}
		// Returns true even when no adapter exists, so the long press is always consumed and the
		// normal item click does not also fire.
		return true;
	}
}
