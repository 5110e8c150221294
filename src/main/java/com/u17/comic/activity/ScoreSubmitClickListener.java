/*
 * Sends the score from ScoreActivity when its submit view is clicked, by calling the static
 * submitScore.
 */
package com.u17.comic.activity;

import android.view.View;

final class ScoreSubmitClickListener implements View.OnClickListener {
    final ScoreActivity activity;

    ScoreSubmitClickListener(ScoreActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        ScoreActivity.submitScore(activity);
    }
}
