/*
 * Validates the register form, then starts the OpenAPI mobile login with a RegisterCallBack. The
 * checks run in order and stop at the first failure with a toast: empty username, a username that
 * is neither an email nor a phone number, empty password, and an unselected agreement icon.
 */
package com.u17.comic.activity;

import android.view.View;

import com.quararex.woa.android.OpenAPI;
import com.u17.core.util.DataTypeUtils;

/**
 * 注册提交按钮点击事件
 */
final class RegisterSubmitClickListener implements View.OnClickListener {

    /**
     * 外部类实例
     */
    final U17RegisterActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17RegisterActivity实例
     */
    RegisterSubmitClickListener(U17RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 获取输入数据
        String username = this.activity.usernameInput.getEditableText().toString().trim().replace(" ", "");
        String passwd = this.activity.passportInput.getEditableText().toString().trim().replace(" ", "");

        // 判定填写是否符合格式
        if (DataTypeUtils.isEmpty(username)) {
            this.activity.displayToast("请填写用户名");
            return;
        }

        // A username passes if either check accepts it; it fails only when both checks reject it.
        if (!U17RegisterActivity.checkEmail(username) && !U17RegisterActivity.checkPhone(username)) {
            this.activity.displayToast("请确认用户名是正确的邮箱或者手机号");
            return;
        }

        if (DataTypeUtils.isEmpty(passwd)) {
            this.activity.displayToast("请填写密码");
            return;
        }
        // 是否同意使用协议
        if (!this.activity.agreementIcon.isSelected()) {
            this.activity.displayToast("同意使用协议后，才允许注册");
            return;
        }

        // 使用通行证帐号注册
        //com.quararex.woa.android
        OpenAPI.mobileLogin(
            this.activity.new RegisterCallBack(),
            OpenAPI.canSendSms(this.activity),
            this.activity,
            null
        );
    }
}
