package com.u17.comic.pageview;

import com.u17.comic.activity.MainActivity;
import com.u17.core.visit.Visitor;

final class ComicDeleteCompleteListener implements Visitor.VisitorListener {
	final DownLoadLoadedPageView view;

	ComicDeleteCompleteListener(DownLoadLoadedPageView paramDownLoadLoadedPageView) {
		this.view = paramDownLoadLoadedPageView;
	}

	@Override
	public final void onProgress(Object paramObject, long paramLong1,
	        long paramLong2) {
	}

	@Override
	public final void onError(Object paramObject, int paramInt,
	        String paramString) {
		this.view.getActivity().dismissProgressDialog();
		this.view.getActivity().displayToast("删除失败:" + paramString);
	}

	@Override
	public final void onCompelete(Object paramObject1, Object paramObject2) {
		((Integer) paramObject1).intValue();
		this.view.getActivity().dismissProgressDialog();
		 ((MainActivity) this.view.getActivity()).notifyBottomBar();
		this.view.notifyDataSetChanged();
	}
}
