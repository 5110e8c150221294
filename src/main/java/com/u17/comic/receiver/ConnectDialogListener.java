/*
 * Handles the buttons of the mobile-network download dialog. The positive button does nothing
 * here. The negative button restarts all downloads and clears
 * ConnectChangeReceiver.pausedByNetChange, so a later WIFI connection does not resume them a
 * second time.
 */
package com.u17.comic.receiver;

import android.app.Activity;

import com.u17.comic.util.AppUtil;

final class ConnectDialogListener implements ConnectChangeReceiver.NetWorkChangeDialogListener {
    final ConnectChangeReceiver receiver;
    final Activity activity;
    ConnectDialogListener(ConnectChangeReceiver receiver,Activity activity){
        this.receiver=receiver;
        this.activity=activity;
    }

    @Override
    public final void onPositiveButton() {
    }
    @Override
    public final void onNegativeButton() {
        //开启下载服务
        AppUtil.startComicLoadService(activity,"startall");
        ConnectChangeReceiver.pausedByNetChange = false;
    }
}
