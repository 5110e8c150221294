/*
 * Defers one setImageRotateBitmapResetBase call on a ComicImageView, keeping the bitmap and reset
 * flag from construction until run is invoked.
 */
package com.u17.comic.ui.read;

import com.u17.comic.ui.RotateBitmap;

/** ImageRotateTask */
final class ComicImageRotateTask implements Runnable {

	final ComicImageView imageView;

	final RotateBitmap bitmap;

	final boolean resetBase;

	ComicImageRotateTask(ComicImageView viewALias, final RotateBitmap aBitmap, final boolean resetBaseP) {
		imageView = viewALias;
		bitmap = aBitmap;
		resetBase = resetBaseP;
	}

	@Override
	public final void run() {
		// Each run repeats the same call with the values captured at construction.
		imageView.setImageRotateBitmapResetBase(bitmap, resetBase);
	}
}
