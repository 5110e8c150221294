/*
 * Turns a click into a call to the container's refresh listener, passing the container, its page
 * index and its page info. When no listener is set, the click is ignored.
 */
package com.u17.comic.listview;

import android.view.View;

/**
 * 漫画刷新点击事件
 *
 */
final class ComicImageRefreshClickListener implements View.OnClickListener {

	ComicImageRefreshClickListener(ComicImageContainerView view) {
		containerView = view;
	}

	@Override
	public final void onClick(View v) {
		if (containerView.refreshListener != null) {
			containerView.refreshListener.onClickRefresh(containerView, containerView.pageIndex,
					containerView.pageInfo);
		}
	}

	final ComicImageContainerView containerView;
}
