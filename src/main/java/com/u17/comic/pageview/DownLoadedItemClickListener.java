/*
 * Opens the chapter screen for a downloaded comic. Tapping a row looks up its LoadViewComicInfo in
 * the page's adapter and starts DownChapterComActivity with that info under the "comicInfo" extra.
 */
package com.u17.comic.pageview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.DownChapterComActivity;
import com.u17.comic.model.LoadViewComicInfo;

final class DownLoadedItemClickListener implements AdapterView.OnItemClickListener {
	final DownLoadLoadedPageView view;

	DownLoadedItemClickListener(DownLoadLoadedPageView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
	        int position, long id) {
		// The view parameter shadows the field, so this.view is the page. With no adapter yet,
		// taps do nothing.
		if (this.view.adapter != null) {
			LoadViewComicInfo info = (LoadViewComicInfo) this.view.adapter
			        .getItem(position);
			Intent intent = new Intent();
			intent.putExtra("comicInfo", info);
			intent.setClass(this.view.getContext(),
			        DownChapterComActivity.class);
			this.view.getContext().startActivity(intent);
		}
	}
}
