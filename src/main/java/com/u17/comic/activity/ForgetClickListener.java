/*
 * Handles the forgot password button by showing a toast that points to the web site for the
 * current account type, chosen by isU17Account.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 忘记密码：没有找回密码的页面，提示用户去网站找回
 */
final class ForgetClickListener implements View.OnClickListener {

	final U17LoginActivity activity;

	ForgetClickListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isU17Account) {
			activity.displayToast("请登录有妖气网站找回密码");
		} else {
			activity.displayToast("请登录盛大通行证网站找回密码");
		}
	}

}
