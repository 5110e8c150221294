/*
 * Callback pair that reports success or failure, each with an integer state.
 */
package com.u17.comic.util;

public interface WeiboStatusListener {
	public void successListener(final int state);

	public void errorListener(final int state);
}
