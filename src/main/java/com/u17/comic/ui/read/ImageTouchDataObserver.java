/*
 * Adapter observer for an ImageTouchContainer: a data change rebinds views around the current
 * position and then requests layout, and invalidation resets the layout.
 */
package com.u17.comic.ui.read;

import android.database.DataSetObserver;

final class ImageTouchDataObserver extends DataSetObserver {

	ImageTouchDataObserver(final ImageTouchContainer containerP) {
		this.container = containerP;
	}
	@Override
	public final void onChanged() {
		this.container.rebindAroundCurrentPosition();
		this.container.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		this.container.resetLayout();
	}

	private final ImageTouchContainer container;

}
