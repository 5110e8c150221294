/*
 * Keeps a lazily created singleton stack of open activities, newest on top. Pushing an activity
 * first finishes and removes stacked activities of the same class, so reopening a screen drops its
 * older instance. Each removal both finishes the activity and takes it off the stack.
 */
package com.u17.comic.manager;

import android.app.Activity;

import java.util.Stack;

public class U17ActivityManager {
	private static U17ActivityManager instance;
	/**
	 * The stack is static but created in the private constructor, so it is null until getInstance
	 * is first called.
	 */
	private static Stack activityStack;

	private U17ActivityManager() {
		activityStack = new Stack();
	}

	public static U17ActivityManager getInstance() {
		if (instance == null) {
			instance = new U17ActivityManager();
		}
		return instance;
	}

	// 获取当前控制着的Activity
	public Activity currentActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return null;
		}
		Activity activity = (Activity) activityStack.lastElement();
		return activity;
	}

	// 当前Activity的数量
	public int getActivityStackNum() {
		return activityStack.size();
	}

	// 将一个Activity加入到Stack中
	public void pushActivity(Activity activity) {
		removeIterationActivity(activity);
		activityStack.push(activity);
	}

	// 销毁当前正在控制的Activity
	public void removeActivity() {
		// On an empty stack lastElement throws NoSuchElementException.
		Activity activity = (Activity) activityStack.lastElement();
		removeActivity(activity);
	}

	// 销毁指定的activity
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activity.isFinishing();
			activity.finish();
		}
		// The stack removal runs even for null, dropping a null entry if one was pushed.
		activityStack.remove(activity);
	}

	// 销毁所有Activity
	public void removeAllActivity() {
		// Each pass finishes the top activity, so activities close from newest to oldest.
		while (!activityStack.isEmpty()) {
			Activity activity = currentActivity();
			removeActivity(activity);
		}
	}

	// 删除所有old的activity
	public void removeIterationActivity(Activity newActivity) {
		for (int i = 0; i < activityStack.size(); i++) {
			Activity oldActivity = (Activity) activityStack.get(i);
			// Classes are compared exactly, so a subclass does not match its parent.
			if (oldActivity != null && newActivity != null
					&& oldActivity.getClass() == newActivity.getClass()) {
				removeActivity(oldActivity);
			}
		}
	}
}
