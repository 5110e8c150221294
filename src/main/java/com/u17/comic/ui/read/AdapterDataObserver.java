/*
 * Keeps a ListImageView in step with its adapter's data. A change saves the old item count, reads
 * the new count and refills the first items while touch is blocked. An invalidation clears the
 * view and rebuilds its layout state. It resets the reading position when needed, then scale and
 * text size, sizes the touch unit to the visible area, and scrolls so the first item lines up with
 * the top padding.
 */
package com.u17.comic.ui.read;

import android.database.DataSetObserver;

import com.u17.core.util.Vector2Int;

final class AdapterDataObserver extends DataSetObserver {
    final ListImageView view;

    AdapterDataObserver( ListImageView view) {
        this.view = view;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // touchBlocked is set only for the span of the refill and cleared right after it.
        view.touchBlocked = true;
        view.lastItemCount = view.itemCount;
        view.itemCount = view.getAdapter().getCount();
        view.fillInitialItems();
        view.touchBlocked = false;

    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        view.clear();
        view.lastItemCount = view.itemCount;
        view.itemCount = view.adapter.getCount();
        // The reading position is reset when none is set (-1) or when it points at the last item
        // of the new count; for example, with 10 items, position 9 is reset.
        if (view.readingPosition == -1 || view.readingPosition == view.itemCount - 1) {
            view.resetReadingPosition();
        }

        // resetFirstPosition forces a reset whatever the position check above decided.
        if (view.resetFirstPosition)
            view.resetReadingPosition();

        view.resetScale();
        view.resetTextSize();

        // The touch unit gets the visible area's width and height before any of the scrolling
        // below.
        view.touchProgressUnit.initRect(new Vector2Int(view.visibleRect.width(), view.visibleRect.height()));
        int firstItemTop = view.getPaddingTop();
        view.scrollToPosition(firstItemTop);//初始化从padding顶部开始
        // After scrolling to the padding top, the first item's top is read and the view scrolls by
        // its negative; a top of 12 gives scrollBy(-12).
        firstItemTop = view.getFirstItemTop();
        view.scrollBy(-firstItemTop);
        view.updateViewPort();
        view.invalidate();


    }
}
