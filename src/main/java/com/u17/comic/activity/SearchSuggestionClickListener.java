/*
 * Copies a tapped suggestion into the search box, hides the list and closes the keyboard; it does
 * not start a search.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.ScrollTextList;
import com.u17.core.util.ContextUtil;

final class SearchSuggestionClickListener implements ScrollTextList.TextClickListener {
    final SearchActivity activity;

    SearchSuggestionClickListener(SearchActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v, String text) {
        activity.searchEdit.setText(text);
        activity.scrollTextList.setVisibility(View.GONE);
        ContextUtil.closeInputWindow(activity);
    }
}
