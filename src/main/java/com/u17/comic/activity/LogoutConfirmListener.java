/*
 * Confirm handler of the logout dialog. It shows a progress dialog and then starts a favorites
 * sync through the activity's favoriteManager, with the activity as context.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final U17UserInfoActivity activity;

    LogoutConfirmListener(U17UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showProgressDialog("注销", "正在注销中");
        this.activity.favoriteManager.synchroFavoriteData(this.activity);
    }
}
