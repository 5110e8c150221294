/*
 * Callback interface whose single method, onCenterTouch, takes no arguments and returns nothing.
 */
package com.u17.comic.ui.read;

public interface OnCenterTouchListener {
	void onCenterTouch();
}
