/*
 * Cancel listener for the download dialog. Like the check dialog's listener, it ends the update
 * flow through exitUpdate.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class UpdateDownloadCancelListener implements DialogInterface.OnCancelListener {

    final UpdateActivity activity;

    UpdateDownloadCancelListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.exitUpdate();
    }
}
