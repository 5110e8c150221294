/*
 * Shows the user's reading history, sorted by time, in a list with an empty-result view. Loaded
 * items are cached in a State created in onCreate, and onResume rebinds them unless the favorite
 * manager flags the page for update. Loading is posted on a Handler with a 200 ms delay, and
 * ReadDataListener receives the result. Deletion shows a progress dialog on the host activity and
 * runs through the VisitStrategy to ReadDeleteListener. onActivityCreated must create the adapter
 * before onResume updates it.
 */
package com.u17.comic.fragment.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.adapter.FavoriteHistoryListAdapter;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordsFragment extends BaseFragment implements Editable {
	private static String TAG = ReadRecordsFragment.class.getSimpleName();
	
	private ListView historyList;
	
	MyProgressBar loadingBar;
	
	ImageFetcher imageFetcher;
	
	BaseActivity activity;
	
	FavoriteHistoryListAdapter adapter;
	
	State state;
	
	private View rootView;
	
	private boolean debugEnabled = ULog.isDebugReadRecordsFragment;
	
	/**
	 * Saved in onSaveInstanceState, read in onActivityCreated, and applied by updateVisibility
	 * only when the list has items.
	 */
	private int scrollPosition = 0;
	private int scrollTop = 0;
	VisitStrategy visitStrategy  = null;
    private ViewGroup noResultView = null;
    private boolean editable = false;   //是否可以进行编辑模式，默认不能编辑  

    private ItemClickListener itemClickListener = new ItemClickListener();
    private DeleteClickListener deleteListener = new DeleteClickListener();
    
    /**
     * Created without a looper argument, so it posts to the thread that ran onCreate. refreshTask
     * keeps the last task fetchHistory posted, so onDestroy can remove it.
     */
    private Handler handler;
    private Runnable refreshTask = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visitStrategy = U17Comic.getDataStratey();
		imageFetcher = U17Comic.getAppInstance().getImageFetcher();
		state = new State();
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.pageview_favorite_history,
				container, false);
		initViews();
		setListener();
		
		return rootView;
	} 
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(historyList!=null){
			scrollPosition = historyList.getFirstVisiblePosition();
			View tmpView = historyList.getChildAt(0);
			if (tmpView != null) 
				scrollTop = tmpView.getTop();
			outState.putInt("position", scrollPosition);
			outState.putInt("scrollTop", scrollTop);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getInt("position");
			scrollTop = savedInstanceState.getInt("scrollTop");
		}
		
		// The default cover is set as the fetcher's loading bitmap before the adapter receives the
		// fetcher.
		imageFetcher.setLoadingBitmap(R.drawable.default_cover);
		// activity is also set in onAttach and cleared in onDetach. The delete listener uses it to
		// show the progress dialog.
		activity = (BaseActivity) getActivity();
		adapter =  new FavoriteHistoryListAdapter(activity, imageFetcher);
		adapter.setOnDeleteListner(deleteListener);
		historyList.setAdapter(adapter);
	}
	
	final void updateAdapter() {
		// Hands the whole cached list to the adapter, then chooses between the list and the empty
		// view.
		adapter.setDatas(state.getData());
		updateVisibility();
	}

	/**
	 * 从列表和缓存数据中移除已删除的阅读记录
	 */
	final void removeHistoryItem(FavoriteHistoryItem item) {
		// Removing the item from the cache as well keeps a later rebind from showing it again.
		adapter.removeData(item);
		state.getData().remove(item);
		updateVisibility();
	}
	
	public void onRefresh() {
		// The cache is cleared before loading; State.setData appends rather than replaces.
		state.getData().clear();
		fetchHistory();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A pending update flag is cleared and forces a full reload. Otherwise a non-empty cache
		// is rebound and an empty or null one triggers a fetch.
		if(U17Comic.getAppInstance().getFavoriteManager().isHistoryPageNeedUpdate()){
			U17Comic.getAppInstance().getFavoriteManager().setHistoryPageNeedUpdate(false);
			onRefresh();
		}else{
			if (state != null && !(DataTypeUtils.isEmpty(state.getData()))) {
				updateAdapter();
			} else {
				fetchHistory();
			}
		}
	}
	
	public void initViews() {
		historyList =  (ListView) rootView.findViewById(R.id.favorite_history_list);

        noResultView = (ViewGroup) rootView.findViewById(R.id.no_result);
        loadingBar = (MyProgressBar) rootView.findViewById(R.id.loading);
        
        loadingBar.setVisibility(View.GONE);
	}

	public void setListener() {
		historyList.setOnItemClickListener(itemClickListener);
		historyList.setOnScrollListener(new ReadScrollListener(this));
		loadingBar.setOnClickListener(new ReadRefreshListener(this));
	}
	
	final void fetchHistory() {
		
		loadingBar.setVisibility(View.VISIBLE);
		loadingBar.setProgressInfo("正在获得最新阅读历史");
		FavoriteHistoryItemVisitor visitor = new FavoriteHistoryItemVisitor();
		// The visitor is told to search history sorted by time, and ReadDataListener receives what
		// it returns.
		visitor.setSearchHistorySortByTime();
		visitor.setVisitorListener(new ReadDataListener(this));
		// The visitor is not started here. ReadVisitorTask wraps it and runs 200 ms later on the
		// handler. Each call overwrites refreshTask.
		refreshTask = new ReadVisitorTask(this,visitor);
		handler.postDelayed(refreshTask, 200);
	}
	
	final void updateVisibility() {
		// A non-empty cache shows the list at the saved scroll position; a null or empty one shows
		// the empty-result view instead.
		if(state!=null && !(DataTypeUtils.isEmpty(state.getData()))){
			noResultView.setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
			historyList.setSelectionFromTop(scrollPosition, scrollTop);
		}else{
			noResultView.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
		}
	}
	
	@Override   
    public void onDestroy() {   
        super.onDestroy();
        // Drops a load that is still pending, so it does not run after the fragment is destroyed.
        if(handler!=null && refreshTask!=null){
    		handler.removeCallbacks(refreshTask);
    	}
   }  
	
	@Override
	public void setEditable(boolean editable) {
		// Mode 1 on the adapter means editing and 0 means normal display. With no adapter yet,
		// only the flag is stored.
		this.editable = editable;
		if(adapter!=null){
			if(editable){
				adapter.setViewModel(1);
			}else{
				adapter.setViewModel(0);
			}
		}
	}
	
	@Override
	public boolean isEditable() {
		return editable;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	protected String getFragmentTagStr() {
		return TAG;
	}

	@Override
	protected boolean isDebugable() {
		return debugEnabled;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	public static class State {
		public List<FavoriteHistoryItem> data = new ArrayList<FavoriteHistoryItem>();

		/**
		 * Appends to the existing items; null leaves them unchanged.
		 */
		public void setData(List<FavoriteHistoryItem> historys) {
			if(historys!=null){
				data.addAll(historys);
			}
		}

		public List<FavoriteHistoryItem> getData() {
			return data;
		}
		
		/**
		 * Debug text: chapter names joined without separators between the markers, followed by the
		 * item count.
		 */
		public String toString() {
			String tmpStr = "begin--";
			for (int i = 0; i < data.size(); i++) {
				tmpStr += data.get(i).getChapterName();
			}
			tmpStr += "--end,data的大小为:" + data.size();
			return tmpStr;
		}
	}

    private final class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent intent = new Intent();
			// The adapter's row id is narrowed to int and sent as comic_id.
			intent.putExtra("comic_id", (int)id);
			intent.setClass(getActivity(), ComicInfoActivity.class);
			getActivity().startActivity(intent);
		}
		
	}
	
    private final class DeleteClickListener implements EditClickListner {
		
		@Override
		public final void onEditBtnClick(View view, Object object) {
			final FavoriteHistoryItem deleteItem = (FavoriteHistoryItem)object;
			
			// The dialog shows the comic name while the delete visitor runs; ReadDeleteListener
			// receives both this fragment and the item.
			activity.showProgressDialog(deleteItem.getComicName(), "正在删除...");
			FavoriteHistoryItemVisitor visitor = new FavoriteHistoryItemVisitor();
			visitor.setDelete(deleteItem);
			visitor.setVisitorListener(new ReadDeleteListener(ReadRecordsFragment.this,deleteItem));
        	visitStrategy.startVisitor(visitor);
		}
		
	}

}
