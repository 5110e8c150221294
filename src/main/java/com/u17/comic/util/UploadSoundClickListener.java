/*
 * Dismisses the dialog and then hands the file captured at construction to the listener's
 * uploadSoundFile, so each instance always uploads the same file.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.pageview.ComicReadSoundRecordPage;

import java.io.File;

final class UploadSoundClickListener implements DialogInterface.OnClickListener {

	private final ComicReadSoundRecordPage.UploadSoundListener listener;
	private final File file;
		
	UploadSoundClickListener(ComicReadSoundRecordPage.UploadSoundListener listener, File file) {
		this.listener = listener;
		this.file = file;
	}
	
	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		// The listener is called without a null check, so it must be supplied.
		listener.uploadSoundFile(this.file);
	}

}
