/*
 * Runnable that passes -10801019 with its status text, plus a null session and user, to the login
 * task's callback.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

class PostNotLoggedInRunnable implements Runnable {

	final MobileLoginTask2 loginTask;

	PostNotLoggedInRunnable(MobileLoginTask2 loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void run() {
		loginTask.callBack.callBack(-10801019, OpenAPI.getStatusText(-10801019), null, null);
	}
}
