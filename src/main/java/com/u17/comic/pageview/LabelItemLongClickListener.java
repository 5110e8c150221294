/*
 * Handles a long press on a bookmark row by asking ComicReadLabelPageView to show its delete
 * dialog for that bookmark.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.entity.FavoriteLabelItem;

/**
 * 长按书签：确认后删除
 */
final class LabelItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ComicReadLabelPageView pageView;

	LabelItemLongClickListener(ComicReadLabelPageView view) {
		pageView = view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof FavoriteLabelItem) {
			ComicReadLabelPageView.showDeleteLabelDialog(pageView, (FavoriteLabelItem) item);
			// Returning true consumes the long press, so no ordinary click follows it; any other
			// item returns false and is left to default handling.
			return true;
		}
		return false;
	}
}
