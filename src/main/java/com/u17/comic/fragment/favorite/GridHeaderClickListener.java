/*
 * Header click handler that hides the letter-sorted list, shows the update list and moves its
 * selection to position 1.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.ui.SortListView;

final class GridHeaderClickListener implements SortListView.OnHeaderClickListner { 
	final ShelfRecodsFragment fragment;

	GridHeaderClickListener( final ShelfRecodsFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderClick() {
		fragment.letterList.setVisibility(View.GONE);
		fragment.updateList.setVisibility(View.VISIBLE);
		fragment.updateList.setSelection(1);
	}
}
