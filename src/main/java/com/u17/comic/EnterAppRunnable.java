/*
 * Posted by FirstActivity with a delay; true goes to onInitFinished as the init timeout, false
 * goes to onSplashOver when the splash time ends.
 */
package com.u17.comic;

/**
 * 启动画面的时间到了，或者等待初始化信息超时
 */
final class EnterAppRunnable implements Runnable {

	final FirstActivity activity;
	final boolean initTimeout;

	EnterAppRunnable(FirstActivity activity, boolean initTimeout) {
		this.activity = activity;
		this.initTimeout = initTimeout;
	}

	@Override
	public final void run() {
		if (initTimeout) {
			activity.onInitFinished();
		} else {
			activity.onSplashOver();
		}
	}
}
