/*
 * Click handler shared by the classify menu buttons. It opens ComicListActivity and passes the
 * button's trimmed text as the "tag" extra.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.activity.ComicListActivity;

/**
 * 分类按钮点击：以按钮文字为分类名打开漫画列表
 */
final class ClassifyItemClickListener implements View.OnClickListener {

	final ClassifyMenuFragment menuFragment;

	ClassifyItemClickListener(ClassifyMenuFragment fragment) {
		this.menuFragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Views that are not TextViews are ignored. A fragment detached from its activity has no
		// context to start from, so those clicks are dropped as well.
		if (!(v instanceof TextView) || menuFragment.getActivity() == null) {
			return;
		}
		String tag = ((TextView) v).getText().toString().trim();
		Intent intent = new Intent();
		intent.setClass(menuFragment.getActivity(), ComicListActivity.class);
		intent.putExtra("tag", tag);
		menuFragment.startActivity(intent);
	}
}
