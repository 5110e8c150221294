/*
 * Dismisses the comment help overlay on click. It removes the helper view from its parent
 * container and then stores "true" under the comic_comment_help preference key. The adapter
 * reference is kept but not read here.
 */
package com.u17.comic.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.help.CommonHelper;
import com.u17.core.util.MySharedPreferences;

final class CommentHelpDismissListener implements View.OnClickListener {
	final CommentListAdapter adapter;
	final ViewGroup container;
	final CommonHelper helper;
	final MySharedPreferences preferences;

	CommentHelpDismissListener(CommentListAdapter adapter, ViewGroup container, CommonHelper helper, MySharedPreferences preferences) {
		this.adapter = adapter;
		this.container = container;
		this.helper = helper;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view) {
		this.container.removeView(this.helper);
		this.preferences.putValue("comic_comment_help", "true");
	}
}
