/*
 * Retries after a load error when the progress view is tapped. Pending visits are cleared and the
 * loading flag reset so that loadComicList can start a new request.
 */
package com.u17.comic.fragment.classify;

import android.view.View;

final class SingleComicRetryClickListener implements android.view.View.OnClickListener {
	final SingleComicList owner;

	SingleComicRetryClickListener(SingleComicList list) {
		owner = list;
	}

	@Override
	public final void onClick(View v) {
		owner.loadType = 0;
		owner.visitStrategy.clear();
		owner.dataState.setIsLoading(false);
		owner.ensureProgressBar(3);
		owner.loadComicList(0);

	}
}
