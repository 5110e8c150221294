/*
 * Click handler that asks the fragment to request the reading history again.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

final class ReadRefreshListener implements View.OnClickListener{

    final ReadRecordsFragment fragment;


    ReadRefreshListener(ReadRecordsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        fragment.fetchHistory();

    }
}
