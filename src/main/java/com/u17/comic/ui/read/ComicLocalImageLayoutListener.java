/*
 * Layout-change listener that holds a container reference; its onLayoutChange callback has an
 * empty body.
 */
package com.u17.comic.ui.read;

/** 布局改变监听器 */
final class ComicLocalImageLayoutListener implements ComicLocalImageView.LayoutChangeListner {

	ComicLocalImageLayoutListener(ComicLocalImageContainerView container) {
		this.container = container;
	}

	@Override
	public final void onLayoutChange() {
	}

	final ComicLocalImageContainerView container;
}
