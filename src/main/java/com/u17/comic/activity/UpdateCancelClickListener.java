/*
 * Cancel button handler of the update dialog. It passes the dialog to the activity's
 * setDialogShowing, then cancels the dialog, which fires any registered cancel listener.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class UpdateCancelClickListener implements DialogInterface.OnClickListener {

    final UpdateActivity activity;

    UpdateCancelClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setDialogShowing(this.activity.dialog);
        dialog.cancel();
    }
}
