package com.u17.comic.pageview;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.Visitor;

final class ComicDeleteVisitorListener implements Visitor.VisitorListener {
	final ComicInfoDownLoadPageView view;

	ComicDeleteVisitorListener(ComicInfoDownLoadPageView paramComicInfoDownLoadPageView) {
		this.view = paramComicInfoDownLoadPageView;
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
		DownLoadTask localDownLoadTask = (DownLoadTask) paramObject1;
		this.view.getActivity().dismissProgressDialog();
		this.view.taskManager.deleteTask(localDownLoadTask);
		this.view.notifyDataChanged();
	}
}
