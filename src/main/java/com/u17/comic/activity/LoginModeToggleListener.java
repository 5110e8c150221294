/*
 * Flips the login screen between its two account modes on each click, using the activity's ready
 * flag as the current mode. When ready is true the screen is in SDO mode, and isU17Account always
 * holds its inverse. The button text names the mode not in use, and fillAccountFields is called
 * after either switch.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 登录模式切换，通行证和有妖气账户
 */
final class LoginModeToggleListener implements View.OnClickListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity 实例
     */

    LoginModeToggleListener(U17LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.ready) {
            // 切换为有妖气帐号登录，转变标题
            this.activity.ready = false;
            this.activity.isU17Account = true;
            this.activity.sdoButton.setText("盛大通行证");
            this.activity.topBar.setTitle("有妖气登录");
            this.activity.fillAccountFields();
        } else {
            // 切换为通行证登录，转变标题
            this.activity.ready = true;
            this.activity.isU17Account = false;
            this.activity.sdoButton.setText("有妖气登录");
            this.activity.topBar.setTitle("盛大通行证登录");
            this.activity.fillAccountFields();
        }

    }
}
