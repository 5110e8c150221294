/*
 * Top bar handler for the register screen. The left button finishes the screen. The right button
 * opens U17LoginActivity and finishes this screen, the mirror of LoginTopBarListener.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

import com.u17.comic.ui.TopBar;

/*************
 * 标题栏事件
 ************/
final class RegisterTopBarListener implements TopBar.TopBarClickListener {

    final U17RegisterActivity activity;

    RegisterTopBarListener(U17RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean isLeft) {
        if (isLeft) {
            // 返回
            this.activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this.activity, U17LoginActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
