/*
 * Finishes a read-mode switch. It dismisses the dialog, makes the read page visible again and
 * refreshes the mode icon. It then shows a toast chosen by Config.getReadMode: mode 1 and mode 0
 * each have their own toast, and every other value takes the last branch.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class ComicReadSwitchModeTask implements Runnable {

    private final ComicReadActivity.SwitchReadMode mode;

    ComicReadSwitchModeTask(ComicReadActivity.SwitchReadMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        this.mode.activity.dismissProgressDialog();
        this.mode.activity.readPageView.setVisibility(View.VISIBLE);
        this.mode.activity.uiPageView.setReadModeIcon();
        if (Config.getInstance().getReadMode(mode.activity) == 1) {
            this.mode.activity.displayToast("\u5df2\u7ecf\u5207\u6362\u5230\u5747\u8861\u6a21\u5f0f\uff0c\u5747\u8861\u901f\u5ea6\u4e0e\u753b\u8d28");
        } else if(Config.getInstance().getReadMode(mode.activity) == 0) {
            this.mode.activity.displayToast("\u5df2\u7ecf\u5207\u6362\u5230\u6781\u901f\u6a21\u5f0f\uff0c\u8fdb\u4e00\u6b65\u8282\u7701\u6d41\u91cf");
        } else {
            this.mode.activity.displayToast("\u5df2\u7ecf\u5207\u6362\u5230\u517c\u5bb9\u6a21\u5f0f");
            // Only the last branch resets the static isDecodeErrorDialogShow flag to false; modes
            // 0 and 1 leave it as it is.
            ComicReadActivity.isDecodeErrorDialogShow = false;
        }
    }
}
