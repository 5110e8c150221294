/*
 * Shows the user's bookmarked chapters in a list, with a count and an empty-result view. Items
 * live in a State object held by the fragment, so onResume can rebind the cached list instead of
 * loading again. Loading and deletion start visitors on the app's VisitStrategy, and
 * LabelDataListener and LabelDeleteListener receive the results. onCreateView must build the views
 * and onActivityCreated must attach the adapter before onResume uses both.
 */
package com.u17.comic.fragment.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.adapter.FavoriteLabelPageAdapter;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

public class LableRecordsFragment extends BaseFragment implements Editable{
	private static final  String TAG = LableRecordsFragment.class.getSimpleName();
	
	TextView sortImage;
	private ListView labelList;
	private LinearLayout sortArea;

	MyProgressBar loadingBar;
	private TextView countText;
	private Context context ;
	
	private View rootView;
	
	private boolean debugEnabled = ULog.isDebugLableRecordsFragment;
	/**
	 * First visible row and the pixel offset of its top edge. They are written in
	 * onSaveInstanceState, read back in onActivityCreated and applied by bindViews.
	 */
	private int scrollPosition = 0;
	private int scrollTop = 0;
    private ViewGroup noResultView = null;
    
	/**
	 * Set in onCreate. fetchLabels and the delete listener both start their visitors on it.
	 */
	private VisitStrategy visitStrategy = null; 
	
	FavoriteLabelPageAdapter adapter;
	/**
	 * Cached bookmark list. Because it is created with the field, onResume can read it on first
	 * display; onDestroy empties it and sets it to null.
	 */
	State state = new State();
	
	boolean sortState = false;
	private boolean editable = false;   //是否可以进行编辑模式，默认不能编辑      
	    
	private ItemClickListener itemClickListener = new ItemClickListener();
	private DeleteClickListener deleteListener = new DeleteClickListener();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		visitStrategy = U17Comic.getDataStratey();
		
		if (state == null) {
			state = new State();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(labelList!=null){
			// getTop is negative when the first row is partly scrolled off, so the pair restores
			// the exact pixel position. With no child views, the previous scrollTop is saved.
			scrollPosition = labelList.getFirstVisiblePosition();
			View tmpView = labelList.getChildAt(0);
			if (tmpView != null) 
				scrollTop = tmpView.getTop();
			outState.putInt("position", scrollPosition);
			outState.putInt("scrollTop", scrollTop);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pageview_favorite_label, container,
				false);
		initViews();
		setListener();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getInt("position");
			scrollTop = savedInstanceState.getInt("scrollTop");
		}
		
		context = getActivity();
		// The adapter is built from the activity context obtained just above. Delete clicks on its
		// rows go to deleteListener.
		adapter =  new FavoriteLabelPageAdapter(context);
		adapter.setOnDeleteListner(deleteListener);
		labelList.setAdapter(adapter);
		
	}

	public void initViews() {
		countText = (TextView) rootView.findViewById(R.id.fav_label_no);
		sortArea = (LinearLayout) rootView.findViewById(R.id.sort_area);
		sortImage = (TextView) rootView.findViewById(R.id.sort_image);
		noResultView = (ViewGroup) rootView.findViewById(R.id.no_result);
		noResultView.setVisibility(View.GONE);
		labelList = (ListView) rootView.findViewById(R.id.label_list);
		labelList.setOnItemClickListener(itemClickListener);
		loadingBar = (MyProgressBar) rootView.findViewById(R.id.loading);
	}

	public void setListener() {
		sortArea.setOnClickListener(new LabelToggleListener(this));
		loadingBar.setOnClickListener(new LabelRefreshListener(this));
	}

	/**
	 * When count is zero the empty-result view replaces the list; otherwise the list is shown. The
	 * count text is updated in both cases.
	 */
	final void updateCount(int count) {
		countText.setText(String.valueOf(count));
		if(count==0){
			noResultView.setVisibility(View.VISIBLE);
			labelList.setVisibility(View.GONE);
		}else{
			noResultView.setVisibility(View.GONE);
			labelList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从列表和缓存数据中移除已删除的书签
	 */
	final void removeLabelItem(FavoriteLabelItem item) {
		adapter.removeData(item);
		if (state != null) {
			state.getData().remove(item);
		}
		// The count is read from the adapter after removal, so it matches the rows still shown.
		updateCount(adapter.getCount());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending update flag wins over the cache: the flag is cleared first and the list
		// reloads from scratch. Otherwise an empty cache triggers a load, and a filled one is only
		// bound again.
		if (U17Comic.getAppInstance().getFavoriteManager().isLabelPageNeedUpdate()) {  //书签列表需要更新
			U17Comic.getAppInstance().getFavoriteManager().setLabelPageNeedUpdate(false);
			onRefresh();
		}else if (DataTypeUtils.isEmpty(state.getData())) {
			fetchLabels();
		} else {
			bindViews(sortState);
		}
	}
	
	public void onRefresh() {
		// The cache is emptied first; State.setData appends to the list rather than replacing it.
		state.getData().clear();
		fetchLabels();
	}

	public void bindViews(boolean sortState) {
		adapter.setSortState(sortState);
		adapter.setDatas(state.getData());
		// Scroll is restored after the data is set, so the saved position refers to the new rows.
		labelList.setSelectionFromTop(scrollPosition, scrollTop);
		updateCount(state.getData().size());  //设置书签总数
	}
	
	@Override
	protected String getFragmentTagStr() {
		return TAG;
	}
	
	@Override
	protected boolean isDebugable() {
		return debugEnabled;
	}

	final void fetchLabels() {
		
		noResultView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		loadingBar.setProgressInfo("正在获得最新书签列表");
		// An empty FavoriteLabelItem is passed as the select criterion.
		FavoriteLabelItem item = new FavoriteLabelItem();
		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		visitor.setSelect(item);
		visitor.setVisitorListener(new LabelDataListener(this));
		
		visitStrategy.startVisitor(visitor);
	}
	
	/**
	 * getData returns the live list, so callers that change it change the cache itself.
	 */
	public static class State {

		public State() {

		}
		// 初始数据
		public List<FavoriteLabelItem> data = new ArrayList<FavoriteLabelItem>();
		
		/**
		 * Appends to the existing items; null leaves them unchanged.
		 */
		public void setData(List<FavoriteLabelItem> items) {
			if (items!=null) {
				data.addAll(items);
			}
		}
		
		public List<FavoriteLabelItem> getData(){
			return data;
		}
		
		public String toString() {
			String tmpStr = "begin--";
			for (int i = 0; i < data.size(); i++) {
				tmpStr += data.get(i).getChpaterName();
			}
			tmpStr += "--end,data的大小为:" + data.size();
			return tmpStr;
		}
	}
	
	/**
	 * 降序排列
	 * @param items 需要降序排列的书签
	 * @return
	 */
	public List<FavoriteLabelItem> descList(List<FavoriteLabelItem> items) {
		// 冒油排序
		for (int i = items.size(); i > 0; i--) {
			// Bubble sort by createTime, newest first, done in place on the list that is also
			// returned. Each pass moves the smallest remaining time to index i-1. For times
			// [1,3,2], the first pass swaps twice to give [3,2,1], and later passes swap nothing.
			// Equal times never swap, and an empty list skips the loops.
			for (int j = 0; j < i - 1; j++) {
				if (items.get(j).getCreateTime() < items.get(j + 1)
						.getCreateTime()) {
					FavoriteLabelItem tmpItem = items.get(j);
					items.set(j, items.get(j + 1));
					items.set(j + 1, tmpItem);
				}

			}
		}
		return items;
	}
	
	@Override
	public void setEditable(boolean editable) {
		// Mode 1 on the adapter means editing and 0 means normal display. Before onActivityCreated
		// the adapter is null, so only the flag is recorded.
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
	
	/**
	 * list item click listener, opens the comic detail page
	 */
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
	
	/**
	 * delete button click listener
	 */
	private final class DeleteClickListener implements EditClickListner {

		@Override
		public final void onEditBtnClick(View view,Object obj) {
			// The row's item arrives as obj. LabelDeleteListener receives both this fragment and
			// the item, to act on the delete result.
			final FavoriteLabelItem deleteItem = (FavoriteLabelItem)obj;
			FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
			visitor.setDelete(deleteItem);
			visitor.setVisitorListener(new LabelDeleteListener(LableRecordsFragment.this,deleteItem));
			visitStrategy.startVisitor(visitor);
		}
	
	}

	@Override   
    public void onDestroy() {   
        super.onDestroy();  
        // After this, state is null, which removeLabelItem checks for.
        if (state != null) {
			state.getData().clear();
			state.setData(null);
			state = null;
		}
		adapter = null;
   }  
	
}
