/*
 * Turns recorder status messages into UI updates on the sound recording page. Code 0 shows an
 * empty time label and starts a Timer that runs RecoderTimerTask every second. Code 1 offers to
 * upload the recorded file, and codes 2 to 8 show long toasts. Every code except 0 then resets the
 * record state, hides the time label and stops the timer.
 */
package com.u17.comic.pageview;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.u17.comic.util.AppUtil;

import java.util.Timer;

final class SoundRecordHandler extends Handler {
	final ComicReadSoundRecordPage page;

	SoundRecordHandler(ComicReadSoundRecordPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only case 0 sets this flag, so every other code, including unknown ones, reaches the
		// reset below.
		boolean enableTime = false;
		switch (msg.what) {
		case 0:
			page.timeText.setText("");
			page.timeText.setVisibility(View.VISIBLE);
			page.recordTimer = new Timer();
			// The task starts with no delay and repeats every 1000 ms, and a new Timer is created
			// on each start message.
			page.recordTimer.schedule(page.new RecoderTimerTask(), 0, 1000);
			enableTime = true;
			break;
		case 1:
			// Hands the recorder's output file to the upload dialog along with the page's upload
			// listener.
			AppUtil.showUploadSoundDialog(this.page.activity, "是否上传", "本次录音已经完毕，是否上传",
					0, this.page.uploadListener,
					this.page.audioRecorder.getRecordFile());
			break;
		case 2:
			Toast.makeText(this.page.activity, "获取最小缓冲区失败", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(this.page.activity, "创建文件失败", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(this.page.activity, "录音启动", Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(this.page.activity, "录音出错", Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(this.page.activity, "编码出错", Toast.LENGTH_LONG).show();
			break;
		case 7:
			Toast.makeText(this.page.activity, "写入文件出错", Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(this.page.activity, "关闭文件出错", Toast.LENGTH_LONG).show();
			break;
		}

		if (!enableTime) {
			// stop the record timer
			ComicReadSoundRecordPage.resetRecordState(page);
			page.timeText.setVisibility(View.GONE);
			// The null check lets repeated non-zero messages run this block when no timer exists.
			if (page.recordTimer != null) {
				page.recordTimer.cancel();
				page.recordTimer = null;
			}
		}
	}
}
