/*
 * Stand-in for com.umeng.fb.util.FeedBackListener (umeng feedback SDK): the app's hooks into the
 * SDK's feedback screen. onResetFB is called when the screen opens (conversations holds the
 * contact map set before, devinfo the device description); onSubmitFB when the user sends.
 */
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

	void onResetFB(Activity activity, Map<String, String> conversations, Map<String, String> devinfo);

	void onSubmitFB(Activity activity);
}
