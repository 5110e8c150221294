/*
 * When run, ends the load of a ComicImageBitmapListener's container as failed, showing a fixed
 * message.
 */
package com.u17.comic.adapter;

final class DecodeFailedRunnable implements Runnable {
	final ComicImageBitmapListener listener;

	DecodeFailedRunnable(ComicImageBitmapListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.container.endLoad(false, "漫画解码失败");
	}
}
