/*
 * Receives the outcome of a label delete request. Either outcome first closes the activity's
 * progress dialog. A failure shows a toast made of a fixed prefix and the message. A success
 * removes the label from the page's adapter and sets the favorite manager's chapter-update flag to
 * true.
 */
package com.u17.comic.pageview;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.visit.Visitor;

final class DeleteLabelVisitorListener implements Visitor.VisitorListener {

	final ComicReadLabelPageView view;

	final FavoriteLabelItem label;

	DeleteLabelVisitorListener(ComicReadLabelPageView view,
                               FavoriteLabelItem label) {
		this.view = view;
		this.label = label;
	}

	/**
	 * Progress reports are ignored; only the final outcome changes the screen.
	 */
	@Override
	public final void onProgress(Object visitor, long count, long current) {
	}

	@Override
	public final void onError(Object visitor, int errorCode, String msg) {
        view.getActivity().dismissProgressDialog();
        view.getActivity().displayToast("删除失败:" + msg);
	}

	@Override
	public final void onCompelete(Object visitor, Object result) {
		view.getActivity().dismissProgressDialog();
        view.labelAdapter.remove(label);
        U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
	}
}
