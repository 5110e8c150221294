/*
 * Checks the recorded sound file before ComicReadActivity uploads it; a null or missing file
 * produces a toast instead, and nothing is sent.
 */
package com.u17.comic.activity;

import java.io.File;

import com.u17.comic.pageview.ComicReadSoundRecordPage;

/**
 * 录音完成后上传配音文件
 */
final class ComicReadUploadSoundListener implements ComicReadSoundRecordPage.UploadSoundListener {

	private final ComicReadActivity activity;

	ComicReadUploadSoundListener(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void uploadSoundFile(File soundFile) {
		if (soundFile == null || !soundFile.exists()) {
			activity.displayToast("录音文件不存在");
			return;
		}
		activity.uploadSoundFile(soundFile);
	}
}
