/*
 * Writes the recording page's elapsedSeconds into its time text as a plain decimal number; for
 * example, 42 becomes "42".
 */
package com.u17.comic.pageview;

final class RecoderTimeRunnable implements Runnable {
	final ComicReadSoundRecordPage.RecoderTimerTask task;

	RecoderTimeRunnable(
			ComicReadSoundRecordPage.RecoderTimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.page.timeText.setText(new StringBuilder()
		        .append(this.task.page.elapsedSeconds).toString());
	}
}
