/*
 * Handles the network result for one page of a SingleComicList. On success it parses the JSON
 * array into items and a total count. Page 0 then replaces the owner's data, and later pages
 * append to it. On failure or empty data it closes the refresh or load-more indicator and clears
 * the loading flags. It reads and writes the owner's dataState, listView, adapter, curPage and
 * totalPages directly.
 */
package com.u17.comic.fragment.classify;

import android.view.View;

import com.u17.comic.JsonUtils;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

import org.json.JSONArray;

final class SingleComicPageVisitorListener implements Visitor.VisitorListener {
	final SingleComicList owner;
	/**
	 * Page this request asked for. 0 means a refresh; anything above 0 means load-more.
	 */
	final int pageNo;

	SingleComicPageVisitorListener(SingleComicList list, int nextPageNo) {
		owner = list;
		pageNo = nextPageNo;
	}

	@Override
	public final void onProgress(Object obj, long l, long l1) {
	}

	@Override
	public final void onError(Object obj, int i, String s) {
		if(owner.loadType != 2) {
			if(owner.isResumed()) {
				((BaseActivity) owner.getActivity()).displayToast("更新失败,当前网络不佳");
			}
		} else {
			if(owner.isResumed()) {
				((BaseActivity) owner.getActivity()).displayToast("加载失败,当前网络不佳");
			}
		}
		// The list is hidden and the progress area switched to state 5 only when nothing has been
		// shown yet: no list and the page counter still at 0.
		if(owner.dataState!=null && owner.dataState.isComicListNull() && owner.dataState.getDatas().getCurPageNo()==0) {
			owner.listView.setVisibility(View.GONE);
			owner.ensureProgressBar(5);
		}
		if(pageNo==0){
			owner.listView.onRefreshComplete();
		} else if (pageNo > 0) {
			owner.listView.onMoreLoadComp();
			owner.dataState.setIsLoadMore(false);
			// A failed load-more rolls curPage back by one, so it again names the last page that
			// loaded. For example, failing page 3 leaves curPage at 2.
			owner.curPage = pageNo - 1;
		}
		owner.dataState.setIsLoading(false);
	}

	@Override
	public final void onCompelete(Object obj, Object result) {
		// When the fragment is not resumed, the result is dropped and only the indicators and
		// flags are reset.
		if (owner.isResumed()) {
			int totalNum = JsonUtils.parseComicListNo((JSONArray) result);
			List<ComicListItem> list = JsonUtils.parseComicListItems(
					(JSONArray) result, owner.startTime, owner.calendar);
			if (DataTypeUtils.isEmpty(list)) {
				if (owner.loadType == 0) {
					new StringBuilder().append("更新失败").append("数据下载错误")
							.toString();
				} else {
					if (owner.isResumed()) {
						((BaseActivity) owner.getActivity()).displayToast("数据获取失败");
					}
				}
				if(owner.dataState.isComicListNull()) {
					owner.listView.setVisibility(View.GONE);
					owner.ensureProgressBar(5);
				}
				endLoad();
			} else {
				long updateTime = System.currentTimeMillis();
				owner.ensureProgressBar(6);
				// Page 0 builds a new ComicListDatas that replaces whatever was held, then
				// recomputes the page count.
				if(pageNo == 0) {
					ComicListDatas datas = new ComicListDatas();
					datas.setListItems(list);
					datas.setTotalNum(totalNum);
					datas.setUpdateTime(updateTime);
					datas.setCurPageNo(pageNo);
					owner.dataState.setDatas(datas);
					owner.showComicList(owner.dataState);
					owner.listView.onRefreshComplete();
					// Despite its name, this holds the total item count. Pages hold 10 items each,
					// rounded up, so 25 items give 25/10 + 1 = 3 pages and 30 items give 3.
					int totalPage = owner.dataState.getDatas().getTotalNum();
					if(totalPage%10 >0) {
						owner.totalPages = totalPage/10 + 1;
					} else {
						owner.totalPages = totalPage/10;
					}
				} else {
					// Later pages keep the existing ComicListDatas and pass the new items to both
					// dataState and the adapter.
					owner.dataState.getDatas().setUpdateTime(updateTime);
					owner.dataState.getDatas().setCurPageNo(pageNo);
					owner.dataState.addDatas(list);
					owner.adapter.addData(list, pageNo);
					owner.listView.onMoreLoadComp();
				}
				// Pages are counted from 0, so the last one is totalPages - 1; with 3 pages that
				// is pageNo 2. Reaching it stops load-more and marks the data as over.
				if(pageNo == (owner.totalPages - 1)) {
					owner.listView.onMoreStop("后面没有数据了");
					owner.dataState.setIsOver(true);
				}
				owner.curPage = pageNo;
				owner.dataState.setIsLoading(false);
				owner.dataState.setIsLoadMore(false);
			}
		} else {
			endLoad();
		}
	}

	/** 这一页没有可显示的数据: 收起刷新或加载更多的提示, 清掉加载标志 */
	private void endLoad() {
		if(pageNo == 0) {
			owner.listView.onRefreshComplete();
		} else if (pageNo > 0) {
			owner.listView.onMoreLoadComp();
		}
		owner.dataState.setIsLoading(false);
		owner.dataState.setIsLoadMore(false);
	}
}
