/*
 * Android instrumentation test with two methods. testTime formats a descending series of values
 * through AppUtil.getFormatDayHourTime and logs the joined results for manual inspection.
 * testReleaseZip unpacks the "package" asset into the download folder on external storage and logs
 * how long the extraction took. Neither method asserts anything.
 */
package com.u17.comic.test;

import android.os.Environment;
import android.test.AndroidTestCase;

import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TestTimeStr extends AndroidTestCase {
	private static String tag = TestTimeStr.class.getSimpleName();
	private boolean debugEnabled = ULog.isDebugTestTimeStr;

	public void testTime() {
		String timeStrTest2 = AppUtil.getFormatDayHourTime(259200L);
		String timeStrTest3 = AppUtil.getFormatDayHourTime(86000L);
		String timeStrTest4 = AppUtil.getFormatDayHourTime(8800L);
		String timeStrTest5 = AppUtil.getFormatDayHourTime(7200L);
		String timeStrTest6 = AppUtil.getFormatDayHourTime(3600L);
		String timeStrTest7 = AppUtil.getFormatDayHourTime(2400L);
		String timeStrTest8 = AppUtil.getFormatDayHourTime(50L);
		// Each result is followed by "--", so the seven values produce seven separators, including
		// a trailing one.
		String timeStrTest1 = timeStrTest2 + "--" + timeStrTest3 + "--" + timeStrTest4 + "--"
				+ timeStrTest5 + "--" + timeStrTest6 + "--" + timeStrTest7 + "--" + timeStrTest8 + "--";
		ULog.record(tag + "--testTime()", timeStrTest1);
	}

	public void testReleaseZip() {
		InputStream inputStream = null;
		try {
			inputStream = getContext().getAssets().open("package");
		} catch (IOException e) {
			e.printStackTrace();
		}
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		ULog.record(tag + " testReleaseZip()", "root path:" + rootPath);
		String downloadPath = rootPath.concat("/u17phone/download");
		long availbaleSize = ContextUtil.getLocalSdcardSpace();
		// The threshold is 104857600. When space is below it, only a log line is written, and
		// extraction still goes ahead.
		if(availbaleSize < 1024 * 1024 * 100) {
			ULog.record(tag + " testReleaseZip()", "空间不足!");
		}
		File file = new File(downloadPath);
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders of the download path.
			file.mkdirs();
		}
		// The measured interval covers only the unZipFile call.
		long startTime = System.currentTimeMillis();
		ZipUtil.unZipFile(inputStream, file.getAbsolutePath());
		long endTime = System.currentTimeMillis();
		ULog.record(tag + " testReleaseZip()", "解压完成，耗时:" + (endTime - startTime) + "ms");
	}
}
