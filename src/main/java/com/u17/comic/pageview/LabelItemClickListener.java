/*
 * Handles a tap on a bookmark row: it hides the bookmark panel, then either starts a new reading
 * screen for a bookmark in another chapter or asks the page view's labelClickListener to jump to
 * that page in place.
 */
package com.u17.comic.pageview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.ComicReadActivity;
import com.u17.comic.entity.FavoriteLabelItem;

/**
 * 点击书签：本章的书签翻到该页，其他章节的书签打开该章该页
 */
final class LabelItemClickListener implements AdapterView.OnItemClickListener {
	final ComicReadLabelPageView pageView;

	LabelItemClickListener(ComicReadLabelPageView view) {
		pageView = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		// Rows whose adapter item is not a FavoriteLabelItem are ignored.
		if (!(item instanceof FavoriteLabelItem)) {
			return;
		}
		FavoriteLabelItem label = (FavoriteLabelItem) item;
		// A bookmark without a page opens at page 0.
		int page = label.getPage() == null ? 0 : label.getPage().intValue();
		pageView.disVisible();
		// A null chapter id counts as the current chapter, so it falls through to the in-place
		// jump.
		if (label.getChapterId() != null && label.getChapterId().intValue() != pageView.chapterIndex) {
			Intent intent = new Intent(pageView.getContext(), ComicReadActivity.class);
			intent.putExtra("comicId", label.getComicId().intValue());
			intent.putExtra("chapterId", label.getChapterId().intValue());
			intent.putExtra("imageIndex", page);
			pageView.getContext().startActivity(intent);
		} else if (pageView.labelClickListener != null) {
			pageView.labelClickListener.onLabelClick(page);
		}
	}
}
