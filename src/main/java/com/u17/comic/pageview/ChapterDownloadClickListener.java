/*
 * Forwards a chapter row's download tap to the chapter list page with the chapter and its row
 * position; the reported download state is dropped.
 */
package com.u17.comic.pageview;

import com.u17.comic.listview.ChapterListView;
import com.u17.comic.model.Chapter;

/**
 *      章节单击下载
 */
final class ChapterDownloadClickListener implements ChapterListView.OnDownLoadClickListener{
	final CominInfoChapterListPageView view;

	ChapterDownloadClickListener(CominInfoChapterListPageView view) {
		this.view = view;
	}

	@Override
	public final void onDownLoadClick(Chapter mchapter, int state, int position) {
		       this.view.onChapterDownloadClick(mchapter, position);
	}
}
