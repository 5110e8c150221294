/*
 * Closes out deletion of a downloaded comic on the downloaded-comics page. Both outcomes dismiss
 * the progress dialog. A failure shows a "删除失败:" toast with the error text, and success refreshes
 * the host's bottom bar and the page's list.
 */
package com.u17.comic.pageview;

import com.u17.comic.activity.MainActivity;
import com.u17.core.visit.Visitor;

final class ComicDeleteCompleteListener implements Visitor.VisitorListener {
	final DownLoadLoadedPageView view;

	ComicDeleteCompleteListener(DownLoadLoadedPageView view) {
		this.view = view;
	}

	@Override
	public final void onProgress(Object key, long maxLength,
	        long currentLength) {
	}

	@Override
	public final void onError(Object key, int errorCode,
	        String errorMessage) {
		this.view.getActivity().dismissProgressDialog();
		this.view.getActivity().displayToast("删除失败:" + errorMessage);
	}

	@Override
	public final void onCompelete(Object key, Object data) {
		((Integer) key).intValue();
		// After this, the host activity must be a MainActivity, or the cast throws before the list
		// is refreshed.
		this.view.getActivity().dismissProgressDialog();
		 ((MainActivity) this.view.getActivity()).notifyBottomBar();
		this.view.notifyDataSetChanged();
	}
}
