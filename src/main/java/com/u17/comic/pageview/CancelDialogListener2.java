/*
 * Dialog button handler that only cancels the dialog it belongs to; the held page view is never
 * touched.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final DownLoadLoadingPageView pageView;

    CancelDialogListener2(DownLoadLoadingPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
