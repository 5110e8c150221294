/*
 * Stand-in for com.umeng.fb.UMFeedbackService (umeng feedback SDK). Only the members MoreFragment
 * calls: the listener, the contact map, and opening the feedback screen (the stand-in screen
 * com.umeng.fb.ui.SendFeedback). Nothing is sent to umeng.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.ui.SendFeedback;
import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

public class UMFeedbackService {

	private static FeedBackListener listener;

	private static Map<String, String> contactMap;

	public static void setFeedBackListener(FeedBackListener feedBackListener) {
		listener = feedBackListener;
	}

	public static FeedBackListener getFeedBackListener() {
		return listener;
	}

	public static void setContactMap(Map<String, String> map) {
		contactMap = map == null ? null : new HashMap<String, String>(map);
	}

	public static Map<String, String> getContactMap() {
		return contactMap;
	}

	/** 打开反馈界面 */
	public static void openUmengFeedbackSDK(Context context) {
		Intent intent = new Intent(context, SendFeedback.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
