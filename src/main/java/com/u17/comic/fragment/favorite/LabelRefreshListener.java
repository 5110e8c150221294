/*
 * Click handler that asks the fragment to request the label list again.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

final class LabelRefreshListener implements View.OnClickListener{

    final LableRecordsFragment fragment;


    LabelRefreshListener(LableRecordsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        fragment.fetchLabels();
    }
}
