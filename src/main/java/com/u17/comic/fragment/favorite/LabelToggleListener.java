/*
 * Click handler that flips the fragment's sort direction, updates the arrow text, and rebinds the
 * views with the new direction.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

final class LabelToggleListener implements View.OnClickListener{

    final LableRecordsFragment fragment;


    LabelToggleListener(LableRecordsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Starting from false, the first click sets true and shows ↑.
        if (!fragment.sortState) {
            fragment.sortState = true;
            fragment.sortImage.setText("↑");
        } else {
            fragment.sortState = false;
            fragment.sortImage.setText("↓");
        }
        fragment.bindViews(fragment.sortState);

    }
}
