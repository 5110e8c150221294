/*
 * Runs a search for a tapped hot tag. It hides the suggestions, the keyboard and the tag page,
 * puts the tag name in the search box and shows the clear button. It then shows results for that
 * name.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.model.HotTagItem;
import com.u17.comic.ui.HotTagCloud;
import com.u17.core.util.ContextUtil;

final class SearchHotTagClickListener implements HotTagCloud.OnTagClickListner {
    final SearchActivity activity;

    SearchHotTagClickListener(SearchActivity father){
        activity = father;
    }

    @Override
    public void onTagClick(View v, HotTagItem item) {
        if (activity.scrollTextList.getVisibility() == View.VISIBLE) {
            activity.scrollTextList.setVisibility(View.GONE);
        }
        ContextUtil.closeInputWindow(activity);
        // 热门tag框隐藏
        activity.hotTagPageView.disVisible();
        activity.searchEdit.setText(item.getName());
        activity.clearButton.setVisibility(View.VISIBLE);
        // Without a results page, the tag name is written into the box but no search starts. The
        // page is built on first use before the keyword is set.
        if (activity.searchListPageView != null) {
            if (!activity.searchListPageView.isCreated()) {
                activity.searchListPageView.onCreate(null);
            }
            activity.searchListPageView.visible();
            activity.searchListPageView.setKeyword(item.getName());
        }
    }
}
