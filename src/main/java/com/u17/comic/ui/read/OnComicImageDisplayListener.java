/*
 * Callback interface whose single method receives an image together with its display parameters.
 */
package com.u17.comic.ui.read;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;

public interface OnComicImageDisplayListener {
	void onComicImageDisplay(Image currentImage,ImageDisplayParams params);
}
