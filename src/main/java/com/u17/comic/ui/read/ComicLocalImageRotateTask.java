/*
 * Runnable that carries a rotate bitmap and a reset-base flag and, when run, applies both to the
 * stored ComicLocalImageView in one call.
 */
package com.u17.comic.ui.read;

import com.u17.comic.ui.RotateBitmap;

/** ImageRotateTask */
final class ComicLocalImageRotateTask implements Runnable {

	final ComicLocalImageView localImageView;

	final RotateBitmap bitmap;

	final boolean resetBase;

	ComicLocalImageRotateTask(ComicLocalImageView viewALias, final RotateBitmap aBitmap, final boolean resetBaseP) {
		localImageView = viewALias;
		bitmap = aBitmap;
		resetBase = resetBaseP;
	}

	@Override
	public final void run() {
		localImageView.setImageRotateBitmapResetBase(bitmap, resetBase);
	}
}
