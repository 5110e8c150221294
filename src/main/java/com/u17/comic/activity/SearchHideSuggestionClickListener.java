/*
 * Hides the search suggestion list if it is visible and closes the soft keyboard, leaving the
 * search text and results untouched.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.core.util.ContextUtil;

final class SearchHideSuggestionClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchHideSuggestionClickListener(SearchActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        if (activity.scrollTextList.getVisibility() == View.VISIBLE) {
            activity.scrollTextList.setVisibility(View.GONE);
        }
        // 关闭输入窗口
        ContextUtil.closeInputWindow(activity);
    }
}
