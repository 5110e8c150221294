/*
 * Shows the search suggestion list when it is gone. A click never hides the list, and an invisible
 * list stays invisible.
 */
package com.u17.comic.activity;

import android.view.View;

final class SearchBoxToggleClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBoxToggleClickListener(SearchActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        if(activity.scrollTextList.getVisibility() == View.GONE)
        {
            activity.scrollTextList.setVisibility(View.VISIBLE);
        }
    }
}
