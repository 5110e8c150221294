/*
 * Dialog button handler that deletes one fixed label through the label page view's static
 * deleteLabel helper, then cancels the dialog.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.entity.FavoriteLabelItem;

final class DeleteLabelConfirmListener implements
        DialogInterface.OnClickListener {

    final ComicReadLabelPageView view;
    
    final FavoriteLabelItem label;

    /**
     * The label is captured when the dialog is built, so a click deletes that label and not any
     * later selection.
     */
    DeleteLabelConfirmListener(ComicReadLabelPageView view,
            FavoriteLabelItem label) {
        this.view = view;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComicReadLabelPageView.deleteLabel(view, label);
        dialog.cancel();
    }
}
