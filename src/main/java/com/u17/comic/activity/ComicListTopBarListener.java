/*
 * Top bar handler for the category list. The left button finishes ComicListActivity, and any other
 * press opens SearchActivity with a custom transition.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 分类列表顶部栏：左键返回，右键打开搜索
 */
final class ComicListTopBarListener implements TopBar.TopBarClickListener {

	final ComicListActivity activity;

	ComicListTopBarListener(ComicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftButton) {
		if (leftButton) {
			activity.finish();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, SearchActivity.class);
		activity.startActivity(intent);
		if (Build.VERSION.SDK_INT > 1) {
			// Replaces the default switch animation, using roll_up for the incoming search screen
			// and roll for the outgoing list.
			activity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
	}
}
