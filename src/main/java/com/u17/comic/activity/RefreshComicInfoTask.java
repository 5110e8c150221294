/*
 * A Runnable that refreshes the comic info on the AuthorityReadActivity it was built with.
 */
package com.u17.comic.activity;

final class RefreshComicInfoTask implements Runnable {

	final AuthorityReadActivity activity;

	RefreshComicInfoTask(AuthorityReadActivity readActivity) {
		this.activity = readActivity;
	}

	@Override
	public void run() {
		activity.refreshComicInfo();
	}
}
