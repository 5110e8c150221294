/*
 * Cancel listener for the update check dialog. Cancelling the dialog in any way ends the update
 * flow through exitUpdate.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class UpdateCheckCancelListener implements DialogInterface.OnCancelListener {

    final UpdateActivity activity;

    UpdateCheckCancelListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.exitUpdate();
    }
}
