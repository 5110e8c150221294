/*
 * Handles one search page result for a fixed page number. Page 0 is a fresh search: an empty
 * result shows the no-result view, and a non-empty one replaces the list through showData. Later
 * pages append through the adapter. curPageNo advances only on a non-empty result, so the next
 * "more" request repeats a failed page.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

import org.json.JSONArray;

final class SearchPageLoadListener implements Visitor.VisitorListener {
    final SearchListPageView pageView;
    final int pageNo;

    SearchPageLoadListener(SearchListPageView view, int pageNo) {
        pageView = view;
        this.pageNo = pageNo;
    }

    @Override
    public void onProgress(Object arg, long cur, long count) {
    }

    @Override
    public void onError(Object arg, int errcode, String msg) {
        SearchListPageView.showLoadError(pageView, msg, pageNo);
        // Only later pages come from the more footer, so only they must end its loading state.
        if (pageNo != 0) {
            pageView.listView.onMoreLoadComp();
        }
        ULog.d(SearchListPageView.TAG, "load error");
    }

    @Override
    public void onCompelete(Object arg, Object arg2) {
        JSONArray array = (JSONArray) arg2;
        int totalNum = JsonUtils.parseComicListNo(array);
        List<ComicListItem> list = JsonUtils.parseComicListItems(array, System.currentTimeMillis(), pageView.calendar);
        if (DataTypeUtils.isEmpty(list)) {
            if (pageNo == 0) {
                pageView.listView.setVisibility(View.GONE);
                pageView.noResultView.setVisibility(View.VISIBLE);
                pageView.progressBar.setVisibility(View.GONE);
            } else {
                // An empty later page is reported as a load error, not as no results, because
                // earlier pages remain on screen.
                SearchListPageView.showLoadError(pageView, "数据下载错误", pageNo);
            }
            ULog.d(SearchListPageView.TAG, "load empty");
        } else {
            pageView.progressBar.setVisibility(View.GONE);
            if (pageNo == 0) {
                ComicListDatas data = new ComicListDatas();
                data.setListItems(list);
                // Only the first page stores the total, which SearchMoreListener later compares
                // with the adapter's item count.
                data.setTotalNum(totalNum);
                data.setCurPageNo(0);
                pageView.showData(data);
            } else {
                pageView.listView.onMoreLoadComp();
                pageView.adapter.addData(list, pageNo);
            }
            pageView.curPageNo = pageNo;
        }
    }
}
