/*
 * Layout-change callback for a comic image view, tied at construction to the container view it
 * keeps in a final field.
 */
package com.u17.comic.listview;

import com.u17.comic.ui.read.ComicImageView;

final class ComicImageLayoutChangeListener implements
		ComicImageView.LayoutChangeListner {
	ComicImageLayoutChangeListener(ComicImageContainerView view) {
		containerView = view;
	}

	@Override
 public final void onLayoutChange() {
	}

	final ComicImageContainerView containerView;
}
