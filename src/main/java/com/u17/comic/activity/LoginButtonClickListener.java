/*
 * Handles the login button. It copies the username and password from their inputs into the
 * activity's username and passport fields and stops with a toast if either is empty. Otherwise it
 * routes to U17 or SDO login according to the activity's isU17Account flag, which
 * LoginModeToggleListener sets.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.core.util.DataTypeUtils;

/**
 * 登录按钮点击事件
 */
final class LoginButtonClickListener implements View.OnClickListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity 实例
     */
    LoginButtonClickListener(U17LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 1、获取登录信息
     * 2、数据为空判定
     * 3、分流处理登录信息
     *
     * @param v View实例
     */
    @Override
    public void onClick(View v) {

        // 获取
        this.activity.username = this.activity.usernameInput.getEditableText().toString();
        // Trimming and then removing every space turns " a b " into "ab". The cleaned value is
        // stored back on the activity field that the login call then reads.
        this.activity.username = this.activity.username.trim().replace(" ", "");
        this.activity.passport = this.activity.passportInput.getEditableText().toString();
        this.activity.passport = this.activity.passport.trim().replace(" ", "");

        // 为空判定
        if (DataTypeUtils.isEmpty(this.activity.username)) {
            this.activity.displayToast("请填写用户名");
            return;
        }

        if (DataTypeUtils.isEmpty(this.activity.passport)) {
            this.activity.displayToast("请填写密码");
            return;
        }

        // 分流处理登录信息
        if (this.activity.isU17Account) {
            U17LoginActivity.loginU17(this.activity, this.activity.username, this.activity.passport);
        } else {
            U17LoginActivity.loginSdo(this.activity, this.activity.username, this.activity.passport);
        }
    }
}
