/*
 * Starts the OpenAPI mobile login with a new MobileLoginListener bound to the login activity. It
 * also passes whether the device can send SMS, as reported by OpenAPI.canSendSms.
 */
package com.u17.comic.activity;

import android.view.View;

import com.quararex.woa.android.OpenAPI;

/**
 * 手机快速登录点击事件
 */
final class MobileLoginClickListener implements View.OnClickListener {

    /**
     * U17LoginActivity实例
     */
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity实例
     */
    MobileLoginClickListener(U17LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //com.quararex.woa.android
        OpenAPI.mobileLogin(this.activity.new MobileLoginListener(), OpenAPI.canSendSms(this.activity), this.activity, null);
    }
}
