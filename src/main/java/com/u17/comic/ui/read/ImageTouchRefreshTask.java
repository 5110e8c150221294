/*
 * Runnable that acts only while the container's drawing cache is active: it clears the scrolling
 * cache, reports the idle scroll state, drops the children's cache unless the scrolling cache is
 * persistent, and invalidates unless the container always draws with cache.
 */
package com.u17.comic.ui.read;

import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;

/**
 * 滚动结束后清理绘制缓存并刷新的任务
 */
final class ImageTouchRefreshTask implements Runnable {

	final ImageTouchContainer container;
	ImageTouchRefreshTask(final ImageTouchContainer container) {
		this.container = container;
	}
	@Override
	public void run() {
		if (container.drawingCacheActive) {
			container.clearScrollingCache();
			container.reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			if ((container.getPersistentDrawingCache() & ViewGroup.PERSISTENT_SCROLLING_CACHE) == 0)
				container.clearChildrenCache();	
			if (!container.isAlwaysDrawnWithCacheEnabled())
				container.invalidate();
		}
	}

}
