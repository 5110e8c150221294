/*
 * When run, ends the load of a ComicImageLoadListener's container as failed, showing a fixed
 * message.
 */
package com.u17.comic.adapter;

final class DecodeErrorRunnable implements Runnable {
	final ComicImageLoadListener listener;

	DecodeErrorRunnable(ComicImageLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.container.endLoad(false, "漫画解码失败");
	}

}
