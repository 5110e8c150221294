/*
 * Callback contract notified when image display parameters or the displayed image change,
 * receiving the previous parameters.
 */
package com.u17.comic.ui.read;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;

public interface ImageTouchObserver {
	public void onImageParamsChanged(ImageDisplayParams oldParams);
	public void onImageChanged(Image image, int chapterId, ImageDisplayParams oldParams);
}
