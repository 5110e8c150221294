/*
 * Turns the next-page setting on in Config when it is off and refreshes the selection; a click
 * while it is already on writes nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class SetNextPageEnableClickListener implements View.OnClickListener {

    final SetNextPageActivity activity;

    SetNextPageEnableClickListener(SetNextPageActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(final View v) {
        if(!Config.getInstance().isNextPage(activity)){
            Config.getInstance().setNextPage(true);
            activity.updateSelection();
        }
    }
}
