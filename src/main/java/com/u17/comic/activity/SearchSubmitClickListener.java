/*
 * Starts a search from the typed text. It hides the suggestions and the keyboard and swaps the hot
 * tag page for the results page. It then records the word in the suggestion list and passes it as
 * the keyword.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

final class SearchSubmitClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchSubmitClickListener(SearchActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        if (activity.scrollTextList.getVisibility() == View.VISIBLE) {
            activity.scrollTextList.setVisibility(View.GONE);
        }
        ContextUtil.closeInputWindow(activity);
        final String searchWord = activity.searchEdit.getEditableText().toString();
        // When DataTypeUtils.isEmpty reports the text as empty, the pages stay as they are and
        // only a prompt toast shows.
        if (!DataTypeUtils.isEmpty(searchWord)) {
            if (activity.hotTagPageView.isVisible()) {
                activity.hotTagPageView.disVisible();
            }//--热门tag框隐藏
            if (!activity.searchListPageView.isCreated()) {
                activity.searchListPageView.onCreate(null);
            }
            if (!activity.searchListPageView.isVisible()) {
                activity.searchListPageView.visible();
                // The clear button is shown only when the results page was hidden; if results were
                // already on screen, the button keeps its state.
                activity.clearButton.setVisibility(View.VISIBLE);
            }//--显示搜索框
            activity.scrollTextList.addText(searchWord);
            activity.searchListPageView.setKeyword(searchWord);
        } else {
            activity.displayToast("请输入搜索内容");
        }
    }
}
