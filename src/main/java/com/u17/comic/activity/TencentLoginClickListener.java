/*
 * Creates a Tencent SDK instance with the application context and stores it on the login
 * activity's tencent field, then starts QQ login through U17LoginActivity.loginTencent. Each click
 * replaces any earlier instance.
 */
package com.u17.comic.activity;

import android.view.View;

import com.tencent.tauth.Tencent;

/**
 * QQ登录点击事件
 */
final class TencentLoginClickListener implements View.OnClickListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity实例
     */
    TencentLoginClickListener(U17LoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
        U17LoginActivity.loginTencent(this.activity);
    }
}
