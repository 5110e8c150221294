/*
 * Start handler of the update dialog. It stores the dialog's confirm and retry buttons on the
 * activity, shows 0 on the disabled confirm button and hides retry. It then calls
 * setDialogCancelable and starts the download.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class UpdateStartClickListener implements DialogInterface.OnClickListener {

    final UpdateActivity activity;

    UpdateStartClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // confirmButton must be set before startDownload, because UpdateDownloadVisitorListener
        // writes the progress text into it.
        this.activity.confirmButton = this.activity.dialog.getButton(DialogInterface.BUTTON1);
        this.activity.confirmButton.setText(String.format(
            this.activity.getResources().getString(R.string.update_download), 0));
        this.activity.confirmButton.setEnabled(false);
        this.activity.retryButton = this.activity.dialog.getButton(DialogInterface.BUTTON3);
        this.activity.retryButton.setVisibility(View.GONE);
        this.activity.setDialogCancelable(this.activity.dialog);
        this.activity.startDownload();
    }
}
