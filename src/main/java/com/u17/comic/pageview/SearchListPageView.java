/*
 * Shows search results for a keyword in a paged list, added to a given container while visible.
 * setKeyword clears any earlier search and asks for page 0 through a JsonVisitor on the injected
 * data strategy. SearchPageLoadListener receives each page with its number, and showData puts the
 * returned data on one shared adapter. Saved state keeps the keyword and the serialized list, so
 * onCreate can redraw without fetching again. The data strategy must be set before any search.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.NetAccessURL;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.adapter.ComicListAdapter;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MoreListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.Calendar;

public class SearchListPageView extends BasePageView implements
		DataVisitorPageView, ImageVisitorPageView {

    final static String TAG = SearchListPageView.class.getSimpleName();

	private ImageFetcher imageFetcher;

	private TextView keyWordView = null;

	private TextView totalNumView = null;

	MoreListView listView = null;

	ViewGroup noResultView = null;

	/**
	 * Taken from each result in showData and set back to 0 by reset.
	 */
	int curPageNo = 0; // 初始化为0

	ComicListAdapter adapter = null;

	private VisitStrategy dataVisitStrategy = null;

	private String keyword = null;

	// 显示位置
	private ViewGroup container = null;

	MyProgressBar progressBar = null;

    Calendar calendar;

	// A failure on the first page shows the error in the progress bar, later pages show a toast
	static void showLoadError(SearchListPageView view, String message, int pageNo) {
		if (pageNo != 0) {
			((BaseActivity) view.getContext()).displayToast(message);
		} else {
			view.progressBar.setVisibility(View.VISIBLE);
			view.progressBar.setProgressLoadError(message);
		}
	}

    public SearchListPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
        calendar = Calendar.getInstance();
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.pageview_search_list,
                this);
		keyWordView = (TextView) findViewById(R.id.key_word);
		totalNumView = (TextView) findViewById(R.id.total_num);
		listView = (MoreListView) findViewById(R.id.list);
		noResultView = (ViewGroup) findViewById(R.id.no_search_result);
		progressBar = (MyProgressBar) findViewById(R.id.loading);
		progressBar.setOnClickListener(new SearchRetryClickListener(this));
		listView.setOnMoreListener(new SearchMoreListener(this));
		listView.setOnItemClickListener(new SearchItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when a bundle exists. With no saved list it reruns the search for the
		// saved keyword. Otherwise it deserializes the list and shows it with the keyword label. A
		// null saved keyword makes the rerun stop inside search.
		if (savedInstanceState != null) {
			keyword = savedInstanceState.getString("keyword");
			byte[] buff = savedInstanceState.getByteArray("list");
			if (buff == null) {
				setKeyword(keyword);
			} else {
				ComicListDatas data = new ComicListDatas();
				data.toFieldValue(buff);
				showData(data);
				keyWordView.setText("\"" + keyword + "\"");
			}
		}
	}

	public void setKeyword(String keyword) {
		// A non-null keyword means an earlier search, so the view is cleared first. reset also
		// nulls the keyword, which is reassigned right after.
		if (this.keyword != null) {
			reset();
		}
		this.keyword = keyword;
		keyWordView.setText("\"" + keyword + "\"");
		search(0);
	}

	void search(int pageNo) {
		// No request is made for a null or empty keyword, or once the strategy reports that it is
		// destroyed.
		if (DataTypeUtils.isEmpty(keyword) || dataVisitStrategy.isDestroy()) {
			return;
		}
		// Only the first page shows the progress bar and the searching text.
		if (pageNo == 0) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo("正在搜索...");
		}
		JsonVisitor visitor = new JsonVisitor(getContext());
		visitor.setUrl(NetAccessURL.getSearchURL(getContext(), keyword, pageNo));
		visitor.setVisitorListener(new SearchPageLoadListener(this, pageNo));
		dataVisitStrategy.startVisitor(visitor);
	}

	/**
	 * One adapter is reused across pages and is created on the first data with the image fetcher
	 * current at that moment. The page number and the total label both come from the result.
	 */
	void showData(ComicListDatas datas) {
		curPageNo = datas.getCurPageNo();
		if (adapter == null) {
			adapter = new ComicListAdapter(getContext(), listView, imageFetcher);
		}
		listView.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		adapter.setKeyword(keyword);
		adapter.setData(datas);
		totalNumView.setText(String.valueOf(datas.getTotalNum()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The list is saved only when it holds items, so restoring an empty result searches again.
		if (adapter != null) {
			ComicListDatas data = adapter.getDatas();
			if (data != null) {
				if (!DataTypeUtils.isEmpty(data.getListItems())) {
					outState.putByteArray("list", adapter.getDatas()
							.toByteArray());
				}
			}
		}
		if (keyword != null) {
			outState.putString("keyword", keyword);
		}
	}

	/**
	 * Each show adds this view to the container at full size.
	 */
	@Override
	public void visible() {
		super.visible();
		container.addView(this, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * Clears the keyword, the page number and both labels, hides the list, progress bar and
	 * no-result panel, and re-enables the list footer.
	 */
	private void reset() {
		listView.setVisibility(View.GONE);
		listView.setEnableFooter(true);
		noResultView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		keyword = null;
		totalNumView.setText("0");
		keyWordView.setText(" ");
		curPageNo = 0;
	}

	/**
	 * Each hide resets and detaches the view, so a later show starts with no search. Any exception
	 * here is caught and dropped.
	 */
	@Override
	public void disVisible() {
		super.disVisible();
		try {
			reset();
			container.removeView(this);
		} catch (Exception e) {

		}
	}

	/**
	 * Destroy reuses the hide path, so it also clears and detaches.
	 */
	@Override
	public void onDestroy() {
		disVisible();
	}

	@Override
	public void setImageVistStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Pushes the current image fetcher into an adapter that already exists. This matters when
	 * setImageVistStrategy is called after the adapter was built.
	 */
	@Override
	public void notifyVisitorChanged() {
		if (adapter != null) {
			adapter.setVisitStrategy(imageFetcher);
		}
	}

	@Override
	public void setDataVisitStrategy(VisitStrategy dataVisitStrategy) {
		this.dataVisitStrategy = dataVisitStrategy;
	}
}
