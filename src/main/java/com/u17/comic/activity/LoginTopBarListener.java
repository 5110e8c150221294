/*
 * Top bar handler for the login screen. The left button goes back through the activity's goBack.
 * The right button opens U17RegisterActivity and finishes the login activity, the mirror of
 * RegisterTopBarListener, so going back from registration does not reopen this screen.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

import com.u17.comic.ui.TopBar;

/**
 * 登录TopBar回调处理类
 */
final class LoginTopBarListener implements TopBar.TopBarClickListener {

    /**
     * U17LoginActivity实例
     */
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity实例
     */
    LoginTopBarListener(U17LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean isLeft) {
        if (isLeft) {
            // 返回
            this.activity.goBack();
        } else {
            Intent intent = new Intent();
            intent.setClass(this.activity, U17RegisterActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
