/*
 * Header click handler that hides the update list, shows the letter-sorted list and moves its
 * selection to position 1.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.ui.SortListView;

final class ListHeaderClickListener implements SortListView.OnHeaderClickListner { 
	final ShelfRecodsFragment fragment;

	ListHeaderClickListener( final ShelfRecodsFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderClick() {
		fragment.updateList.setVisibility(View.GONE);
		fragment.letterList.setVisibility(View.VISIBLE);
		fragment.letterList.setSelection(1);
	}
}
