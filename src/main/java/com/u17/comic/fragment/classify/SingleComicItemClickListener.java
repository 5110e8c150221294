/*
 * Opens the comic detail screen when a row is tapped, passing the row id as the comic_id extra.
 */
package com.u17.comic.fragment.classify;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.ComicInfoActivity;

final class SingleComicItemClickListener implements AdapterView.OnItemClickListener {
	final SingleComicList owner;

	SingleComicItemClickListener(SingleComicList list) {
		owner = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview,
			View view, int i, long l) {

		Intent it = new Intent();
		// The row id supplied by the list adapter is cast to int for the extra.
		it.putExtra("comic_id", (int)l);

		it.setClass(owner.getActivity(), ComicInfoActivity.class);
		owner.getActivity().startActivity(it);
	}
}
