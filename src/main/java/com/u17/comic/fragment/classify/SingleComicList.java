/*
 * Shows one paged, pull-to-refresh list of comics for a category, a value and a sort condition,
 * all taken from the fragment arguments. On resume it first tries the file cache under the page-0
 * URL, then requests page 0 from the network. The cache, refresh, load-more and retry listeners
 * all end in loadComicList, which is guarded by the shared ComicListDataState loading flag.
 * loadType records which path started a request, and ensureProgressBar switches between the list
 * and the progress or error view. On stop the held data is passed to ComicListSaveService with
 * that same URL.
 */
package com.u17.comic.fragment.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.ComicListAdapter;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.service.ComicListSaveService;
import com.u17.comic.ui.IosRefreshListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.MySharedPreferences;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.cache.SimpleCacheVisitor;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 为三个ViewPager的单数据源
 */
public class SingleComicList extends BaseFragment{

	private static String fragmentTag = SingleComicList.class.getSimpleName();
    private static final boolean debugEnabled = ULog.isDebugSingleComicList;
    private TextView totalNumView;
    VisitStrategy visitStrategy;
    IosRefreshListView listView;
	private ImageFetcher imageFetcher;
	private MyProgressBar progressBar;
	ComicListAdapter adapter;
	/**
	 * A value of -1 means no saved scroll position. Otherwise it holds the first visible row from
	 * the saved state, restored in onResume.
	 */
	private int savedPosition = -1;
	// 加载数据的起始页
	int curPage = 0;
	/**
	 * Shared with every listener of this fragment. It holds the rows and the loading, load-more,
	 * end and first-visit flags.
	 */
	ComicListDataState dataState;
	private String pageType;
	private int pageTypeValue;
	private Integer pageCondition;
	// 总页数
	int totalPages = 0;
	private String listUrl = null;
	// 加载方式：0 刷新，1 首次加载，2 加载更多，7 已显示缓存
	int loadType = -1;
	static Calendar calendar;
	long startTime;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visitStrategy = U17Comic.getSingleDataStrategy();
		imageFetcher = U17Comic.getAppInstance().getImageFetcher();

		calendar = Calendar.getInstance();
		startTime = System.currentTimeMillis();
		if(dataState == null) {
			dataState = new ComicListDataState();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pageview_classify, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// listView is only assigned in onActivityCreated, so a save before that stores no
		// position.
		if(listView != null) {
			int position = listView.getFirstVisiblePosition();
			outState.putInt("position", position);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null) {
			savedPosition = savedInstanceState.getInt("position");
		}
		Bundle args = getArguments();
		pageType = args.getString("pageType");
		pageTypeValue = args.getInt("pageTypeValue");
		pageCondition = args.getInt("pageCondition");
        // The key joins type, value and condition; for example, type "a", value 5 and condition 2
        // give "a52". An empty stored value means this combination is opened for the first time,
        // and the key itself is then stored as the marker.
        String key = pageType+pageTypeValue+pageCondition;
        MySharedPreferences sharedPreferences = new MySharedPreferences(getActivity(), key);
        String isFirstConfig = sharedPreferences.getValue(key);
        if(DataTypeUtils.isEmpty(isFirstConfig)) {
            sharedPreferences.putValue(key, key);
            dataState.setIsFirst(true);
        } else {
            dataState.setIsFirst(false);
        }
		
		listView = (IosRefreshListView)getView().findViewById(R.id.list);
		// The adapter is only created when the field is still null, so an existing adapter is
		// kept.
		if(adapter == null) {
			adapter = new ComicListAdapter(getActivity(), listView, imageFetcher);
		}
		listView.setAdapter(adapter);

		totalNumView = (TextView)getView().findViewById(R.id.total_num);
		progressBar = (MyProgressBar)getView().findViewById(R.id.loading);
		// listUrl is the page-0 URL with page size 10. It is the cache key checked in onResume and
		// passed on in onStop.
		listUrl = pageCondition == null
				? String.format("http://app.comicsite.example/android/phone/list.php?size=%d&page=%d&argname=%s&argval=%d",
						10, 0, pageType, pageTypeValue)
				: String.format("http://app.comicsite.example/android/phone/list.php?size=%d&page=%d&argname=%s&argval=%d&con=%d",
						10, 0, pageType, pageTypeValue, pageCondition);

		listView.setOnMoreListener(new SingleComicLoadMoreListener(this));
		listView.setOnRefreshListener(new SingleComicRefreshListener(this));
		listView.setOnItemClickListener(new SingleComicItemClickListener(this));

		progressBar.setOnClickListener(new SingleComicRetryClickListener(this));

        if(dataState.getIsFirst()) {
            listView.setFirst(true);
        } else {
            listView.setFirst(false);
        }
	}

	/**
	 * Starts a network request for nextPageNo unless the strategy is destroyed, the fragment is
	 * not resumed, or a load is already marked as running. Nothing in this method clears the flag;
	 * onResume and the retry listener reset it before calling.
	 */
	void loadComicList(int nextPageNo) {
		if(!visitStrategy.isDestroy() && isResumed() && !dataState.getIsLoading()) {
			dataState.setIsLoading(true);
			// With no network, no rows held and data still at page 0, the no-network message is
			// shown instead of sending a request. The loading flag stays set until a retry resets
			// it.
			if(!ContextUtil.isNetWorking(getActivity()) && dataState.isComicListNull() && dataState.getDatas().getCurPageNo()==0) {
				listView.setVisibility(View.GONE);
				ensureProgressBar(4);
			} else {
				JsonVisitor visitor = new JsonVisitor(getActivity());
				String url = NetAccessURL.getComicListURL(getActivity(), 10,
                        nextPageNo, pageType, pageTypeValue, pageCondition);
				visitor.setUrl(url);
				// The listener receives nextPageNo so the response can be matched to the requested
				// page.
				visitor.setVisitorListener(new SingleComicPageVisitorListener(this,nextPageNo));
				visitStrategy.startVisitor(visitor);
			}
		}
	}
	
	void showComicList(ComicListDataState state) {
		listView.setVisibility(View.VISIBLE);
		// curPage is taken from the data itself, so load-more continues after the last page
		// actually held.
		curPage = state.getDatas().getCurPageNo();
		totalNumView.setText(String.valueOf(state.getDatas().getTotalNum()));
		adapter.setData(state.getDatas());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 如果已有缓存数据，直接显示
		if(dataState.isComicListNull()) {
			// When no rows are held, the file cache is checked for listUrl. A hit reads it through
			// the shared visit strategy, and the cache listener then also starts the network load.
			FileCache cache = U17Comic.getClassifyPageCache();
			boolean flag = false;
			if(cache != null && !visitStrategy.isDestroy()) {
				flag = cache.isExist(listUrl);
				if(flag) {
					ensureProgressBar(3);
					SimpleCacheVisitor visitor = new SimpleCacheVisitor(cache);
					visitor.setRead(listUrl);
					visitor.setVisitorListener(new SingleComicCacheVisitorListener(this));
					visitStrategy.startVisitor(visitor);
				}
			}
			// There was no cache hit. The loading flag is reset so a leftover request cannot block
			// loadComicList, and page 0 is loaded as a first load.
			if(!flag) {
			    loadType = 1;
			    dataState.setIsLoading(false);
	            listView.setVisibility(View.GONE);
	            listView.prepareForRefresh();
			    ensureProgressBar(3);
			    loadComicList(0);
			}
			
		} else {
			// Rows still held in dataState are shown again without a request, and the saved scroll
			// position is restored.
			showComicList(dataState);
			if(savedPosition != -1) {
				listView.setSelection(savedPosition);
			}
		}

	}

	// 加载进度条相关：3 加载中，4 无网络，5 网络不佳，6 隐藏进度条
	public void ensureProgressBar(int barCtrl) {
		// Codes other than 3 to 6 do nothing. Code 6 only hides the progress view and leaves the
		// list's visibility to the caller.
		switch(barCtrl) {
		case 3:
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setPgBarVisiable();
			progressBar.setProgressInfo("正在加载中...");
			break;
			
		case 4:
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError("无网络，请稍候重试");
			break;

		case 5:
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError("网络状况不佳，请稍候重试");
			break;
			
		case 6:
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected String getFragmentTagStr() {
		return fragmentTag;
	}

	@Override
	protected boolean isDebugable() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dataState!=null) {
			// clear empties the item list and drops the data reference, so getDatas returns null
			// afterwards.
			dataState.clear();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The current data is passed together with listUrl, the key that onResume looks up in the
		// page cache.
		ComicListDatas datas = dataState.datas;
		ComicListSaveService.start(getActivity(), datas, listUrl);
	}

	/**
	 * Holds the loaded list and the flags read and written by the fragment and its listeners. Each
	 * flag is an AtomicBoolean, so every single get and set is atomic.
	 */
	public static class ComicListDataState {
		
		// 是否正在加载
		private AtomicBoolean isLoading =  new AtomicBoolean(false);
		// 是否正在加载更多
		private AtomicBoolean isLoadMore =  new AtomicBoolean(false);
		// 是否已无后续数据
		private AtomicBoolean isOver =  new AtomicBoolean(false);
        // 是否第一次进入该界面
        private AtomicBoolean isFirst =  new AtomicBoolean(true);

		private ComicListDatas datas;
		
		public ComicListDataState() {
			datas = new ComicListDatas();
		}
		
		public void clear() {
			datas.getListItems().clear();
			datas = null;
		}
		
		public boolean isComicListNull() {
			// Null data, a null item list and an empty item list all count as empty.
			if(this.datas == null || datas.getListItems() == null || datas.getListItems().size()==0) {
				return true;
			} else {
				return false;
			}
		}

		public boolean getIsLoading() {
			return isLoading.get();
		}

		public void setIsLoading(boolean loading) {
			isLoading.set(loading);
		}

		public boolean getIsLoadMore() {
			return isLoadMore.get();
		}

		public void setIsLoadMore(boolean loadMore) {
			isLoadMore.set(loadMore);
		}

        public boolean getIsFirst() {
            return isFirst.get();
        }

        public void setIsFirst(boolean first) {
            isFirst.set(first);
        }

		public boolean getIsOver() {
			return isOver.get();
		}

		public void setIsOver(boolean over) {
			isOver.set(over);
		}

		public ComicListDatas getDatas() {
			return datas;
		}

		public void setDatas(ComicListDatas datas) {
			this.datas = datas;
		}
		
		public void addDatas(List<ComicListItem> newData) {
			// Appends to the current item list, so datas must be non-null when this is called.
			this.datas.getListItems().addAll(newData);
		}
		
	}

}
