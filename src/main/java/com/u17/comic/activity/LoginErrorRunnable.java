/*
 * Captures a login error message so that run can close U17LoginActivity's progress dialog and show
 * that message as a toast in one step.
 */
package com.u17.comic.activity;

/**
 * 登录失败时在UI线程关闭进度框并提示错误信息
 */
final class LoginErrorRunnable implements Runnable {

	final U17LoginActivity activity;

	final String message;

	LoginErrorRunnable(U17LoginActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		activity.displayToast(message);
	}

}
