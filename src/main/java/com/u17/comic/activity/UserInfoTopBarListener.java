/*
 * Top bar handler for the user info screen. The left button closes any progress dialog and
 * finishes the screen; the right button asks for logout through showLogoutDialog.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class UserInfoTopBarListener implements TopBar.TopBarClickListener {

    final U17UserInfoActivity activity;

    UserInfoTopBarListener(U17UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean isLeft) {

        if (isLeft) {
            // 返回
            this.activity.dismissProgressDialog();
            this.activity.finish();
        } else {
            // 注销
            this.activity.showLogoutDialog();
        }

    }
}
