/*
 * Closes the next-page settings screen when the top bar's left button is pressed; right-button
 * presses are ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class SetNextPageTopBarClickListener implements TopBar.TopBarClickListener{

    final SetNextPageActivity activity;

    SetNextPageTopBarClickListener(SetNextPageActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(final View v, final boolean leftButton) {
        if(leftButton){
            activity.finish();
        }
    }
}
