/*
 * Turns the next-page setting off in Config when it is on and refreshes the activity's selection;
 * a click while it is already off does nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class SetNextPageDisableClickListener implements View.OnClickListener {
    final SetNextPageActivity activity;

    SetNextPageDisableClickListener(SetNextPageActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(final View v) {
        if(Config.getInstance().isNextPage(activity)){
            Config.getInstance().setNextPage(false);
            activity.updateSelection();
        }
    }
}
