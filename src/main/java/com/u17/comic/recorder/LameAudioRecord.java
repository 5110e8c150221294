/*
 * Starts and stops an MP3 recording. The constructor resolves the output path, start loads the
 * native encoder once per process, creates the output directory and hands this object to a
 * LameRecordThread, and stop clears the recording flag.
 */
package com.u17.comic.recorder;

import android.os.Handler;

import com.u17.core.util.ContextUtil;

import java.io.File;

/**
 * 录音（MP3）：LameRecordThread 录 PCM 并用 SimpleLame 编码写入文件
 */
public class LameAudioRecord {

	int sampleRate;
	Handler handler;
	String outputPath;
	/**
	 * volatile, so a change made on one thread is seen by other threads that read it.
	 */
	volatile boolean recording = false;
	private static boolean libLoaded = false;

	public LameAudioRecord(String fileName, int sampleRate) {
		this.sampleRate = sampleRate;
		//相对文件名放到SD卡的u17目录下
		File file = new File(fileName);
		if (!file.isAbsolute()) {
			// Example: "a.mp3" becomes the SD card path plus /u17/a.mp3; an absolute name is kept
			// as it is.
			file = new File(ContextUtil.getSDPath() + File.separator + "u17", fileName);
		}
		this.outputPath = file.getAbsolutePath();
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public File getRecordFile() {
		return new File(outputPath);
	}

	public void start() {
		if (recording) {
			return;
		}
		// libLoaded is static, so the library loads once per process; if loading throws, nothing
		// is recorded and the handler, when one is set, gets message 4.
		if (!libLoaded) {
			try {
				System.loadLibrary("mp3lame");
				libLoaded = true;
			} catch (Throwable e) {
				//编码库不可用，无法开始录音
				if (handler != null) handler.sendEmptyMessage(4);
				return;
			}
		}
		File parent = new File(outputPath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		new LameRecordThread(this).start();
	}

	public void stop() {
		// Only clears the flag; it does not wait for anything to finish.
		recording = false;
	}
}
