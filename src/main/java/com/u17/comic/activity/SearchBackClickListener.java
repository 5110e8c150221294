/*
 * Closes the search screen with its roll and roll_down animations when back is clicked.
 */
package com.u17.comic.activity;

import android.os.Build;
import android.view.View;

import com.u17.comic.phone.comic68471.R;

final class SearchBackClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackClickListener(SearchActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        if (Build.VERSION.SDK_INT > 1) {
            // Called right after finish so that Android applies these animations to the closing
            // screen.
            activity.overridePendingTransition(R.anim.roll, R.anim.roll_down);
        }
    }
}
