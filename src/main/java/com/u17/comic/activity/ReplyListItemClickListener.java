/*
 * Is registered for item taps on the reply list's PullDownView but does nothing with them, so
 * tapping a reply has no effect.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.ui.PullDownView;

final class ReplyListItemClickListener implements PullDownView.OnItemClickListener {
    final ReplyListActivity activity;

    ReplyListItemClickListener(ReplyListActivity parent){
        activity = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
