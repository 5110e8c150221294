/*
 * Resets the search screen when the clear button is shown. It hides suggestions and results,
 * closes the keyboard, empties the search text and shows the hot tag page.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.core.util.ContextUtil;

final class SearchClearClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClearClickListener(SearchActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // A hidden clear button means there is nothing to clear, so the click does nothing.
        if (activity.clearButton.getVisibility() == View.VISIBLE) {
            if (activity.scrollTextList.getVisibility() == View.VISIBLE) {
                activity.scrollTextList.setVisibility(View.GONE);
            }
            ContextUtil.closeInputWindow(activity);
            activity.clearButton.setVisibility(View.GONE);
            if (activity.searchListPageView != null) {
                activity.searchListPageView.disVisible();
            }//--搜索结果隐藏
            activity.searchEdit.setText("");
            // 创建热门搜索界面
            if (!activity.hotTagPageView.isCreated()) {
                activity.hotTagPageView.onCreate(null);
            }
            activity.hotTagPageView.visible();
        }
    }
}
