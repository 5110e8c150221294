/*
 * Static logging helpers over android.util.Log, plus public mutable switches. d and e always log,
 * while record logs at info level only while isRecord is true. None of the methods here reads
 * currentStage or any isDebug switch.
 */
package com.u17.core;

import android.util.Log;

/**
 * 日志工具类，各模块的调试开关集中在这里
 */
public final class ULog {

	/** 当前阶段：0 正式版，1 测试版（Config 据此选择错误上报地址） */
	public static int currentStage = 0;

	/** 是否输出 record 日志 */
	public static boolean isRecord = true;

	/**
	 * Nothing in this class checks these switches, so logging through d or e happens whatever they
	 * hold.
	 */
	public static boolean isDebugApputils = false;
	public static boolean isDebugBaseNetVisitor = false;
	public static boolean isDebugComicInfoActivity = false;
	public static boolean isDebugComicListActivity = false;
	public static boolean isDebugComicLocalImageTouchContainer = false;
	public static boolean isDebugComicLocalReadActivity = false;
	public static boolean isDebugComicLocalReadPageView = false;
	public static boolean isDebugComicLogStateService = false;
	public static boolean isDebugComicReadActivity = false;
	public static boolean isDebugDownLoadComicFragment = false;
	public static boolean isDebugDownloadManager = false;
	public static boolean isDebugHistoryRecords = false;
	public static boolean isDebugImageManager = false;
	public static boolean isDebugImageTouchContainer = false;
	public static boolean isDebugLableRecordsFragment = false;
	public static boolean isDebugReadRecordsFragment = false;
	public static boolean isDebugShelfRecodsFragment = false;
	public static boolean isDebugSingleComicList = false;
	public static boolean isDebugTestTimeStr = false;
	public static boolean isDebugU17LoginActivity = false;

	private static final String DEFAULT_TAG = "u17";

	private ULog() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(DEFAULT_TAG, String.valueOf(msg));
	}

	/**
	 * 记录运行过程中的关键信息
	 */
	public static void record(String tag, String msg) {
		if (isRecord) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
