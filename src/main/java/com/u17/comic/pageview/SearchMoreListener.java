/*
 * When the list asks for more, fetches the next page if the adapter holds fewer items than the
 * reported total. Otherwise it turns the footer off. For example, with 20 of 45 loaded it requests
 * curPageNo + 1.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.MoreListView;

final class SearchMoreListener implements MoreListView.OnMoreListener {
    final SearchListPageView pageView;

    SearchMoreListener(SearchListPageView view) {
        pageView = view;
    }

    @Override
    public void onMore() {
        if (pageView.adapter != null) {
            int total_no = pageView.adapter.getDatas().getTotalNum();
            int cur_no = pageView.adapter.getCount();
            if (cur_no < total_no) {
                pageView.search(pageView.curPageNo + 1);
            } else {
                pageView.listView.setEnableFooter(false);
            }
        }
    }
}
