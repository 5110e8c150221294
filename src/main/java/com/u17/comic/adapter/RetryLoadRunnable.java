/*
 * When run, ends the load of a ComicImageBitmapListener's container as failed, showing a fixed
 * message.
 */
package com.u17.comic.adapter;

final class RetryLoadRunnable implements Runnable {
	final ComicImageBitmapListener listener;

	RetryLoadRunnable(ComicImageBitmapListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.container.endLoad(false, "加载失败,请点击重试");
	}
}
