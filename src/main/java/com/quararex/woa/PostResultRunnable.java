/*
 * Runnable that passes a fixed status and its text to the task's callback. It reads the task's
 * sessionId and username when run, not when created.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

class PostResultRunnable implements Runnable {

	final MobileLoginTask2 loginTask;
	final int status;

	PostResultRunnable(MobileLoginTask2 loginTask, int status) {
		this.loginTask = loginTask;
		this.status = status;
	}

	@Override
	public void run() {
		loginTask.callBack.callBack(status, OpenAPI.getStatusText(status), loginTask.sessionId, loginTask.username);
	}
}
