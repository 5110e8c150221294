/*
 * Maps a RatingBar value to ScoreActivity's integer score and to one of five hint texts, pairing
 * each whole star with the half step below it.
 */
package com.u17.comic.activity;

import android.widget.RatingBar;
import android.widget.TextView;

final class ScoreRatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final ScoreActivity activity;
    final TextView hintView;

    ScoreRatingChangeListener(ScoreActivity parent, TextView hint){
        activity = parent;
        hintView = hint;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
        // Half stars round up: 3.5 gives a score of 4, and 0 gives 0.
        activity.score = (int) Math.ceil(rating);
        // Only exact half-step values match; a rating of 0 or any other value matches no branch
        // and leaves the hint text unchanged.
        if(rating == 1.0f || rating == 0.5f)
        {
            hintView.setText("不知所云");
        }
        else if(rating == 2.0f || rating == 1.5f)
        {
            hintView.setText("随便看看");
        }
        else if(rating == 3.0f || rating == 2.5f)
        {
            hintView.setText("值得一看");
        }
        else if(rating == 4.0f || rating == 3.5f)
        {
            hintView.setText("不容错过");
        }
        else if(rating == 5.0f || rating == 4.5f)
        {
            hintView.setText("佳作必看");
        }
    }
}
