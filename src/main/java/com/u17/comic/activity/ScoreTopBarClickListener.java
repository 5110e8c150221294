/*
 * Closes ScoreActivity when the top bar's left button is pressed and ignores presses on the right
 * button.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.TopBar;

final class ScoreTopBarClickListener implements TopBar.TopBarClickListener {
    final ScoreActivity activity;

    ScoreTopBarClickListener(ScoreActivity father){
        activity = father;
    }

    @Override
    public void onClick(View v, boolean leftButton) {
        if(leftButton){
            activity.finish();
        }
    }
}
