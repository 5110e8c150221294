/*
 * Handles logout result messages for the user info screen. Message 1010 closes the progress dialog
 * and shows a failure toast. Message 1011 closes the dialog, clears the current user, blanks the
 * login key and site in Config, and finishes the screen. Any other message is ignored.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;

final class UserInfoHandler extends Handler {

    final U17UserInfoActivity activity;

    UserInfoHandler(U17UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1010:
                this.activity.dismissProgressDialog();
                this.activity.displayToast("注销失败");
                break;
            case 1011:
                this.activity.dismissProgressDialog();
                U17Comic.setUser(null, true);
                Config.getInstance().setLoginKey("");
                Config.getInstance().setLoginSite("");
                this.activity.finish();
                break;
            default:
                break;
        }
    }
}
