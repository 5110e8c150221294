/*
 * Loads records page by page from the network and shows them in a list through an adapter, with a
 * progress bar taking the list's place during the first load or when there is nothing to show. The
 * tag and index arguments, read in onCreate, select both the adapter's record type id and the
 * request URL. Whenever the adapter holds no data, onResume resets the shared State to page one
 * and calls loadRecords. The request listener and the more listener both receive this fragment and
 * use that same State to drive later pages and setupErrorState.
 */
package com.u17.comic.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.HistoryRecordAdapter;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.IosRefreshListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HistoryRecordsFragment extends ListFragment {
	private static final String TAG = HistoryRecordsFragment.class
			.getSimpleName();
	public final static String PAGER_TAG = "com.u17.comic.fragment.HistoryRecordsFragment.tag";
	public final static String PAGER_INDEX = "com.u17.comic.fragment.HistoryRecordsFragment.index";

	// record type ids by tag and index
	private static int[][] recordTypeIds = {
			{ 600003, 600004 },// for yaoqibi type
			{ 600002, 600001 } // for yuepiao type
	};

	int tag;
	int index;
	HistoryRecordAdapter adapter;
	private boolean autoLoad = true;
	private int scrollPosition = 1;
	Activity activity;
	State state;
	MyProgressBar progressBar;
	IosRefreshListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		this.state = new State();
		this.tag = arguments.getInt(PAGER_TAG);
		this.index = arguments.getInt(PAGER_INDEX);
		// Retaining the instance keeps adapter and state across configuration changes, which is
		// why onActivityCreated builds an adapter only when none exists yet.
		setRetainInstance(true);
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record, container, false);
		progressBar = (MyProgressBar) view.findViewById(R.id.loading);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Reads back the first visible position that onSaveInstanceState stored under the same
			// key.
			scrollPosition = savedInstanceState.getInt("com.u17.comic.fragment.HistoryRecordsFragment.scroll");
		}
		this.listView = (IosRefreshListView) getListView();

		if (null == adapter) {
			adapter = new HistoryRecordAdapter(getActivity(),
					recordTypeIds[tag == 50002 ? 0 : 1][index]);
			setListAdapter(adapter);
		}
		listView.setOnMoreListener(new HistoryMoreListener(this));
		listView.setRefreshModeOpen(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only an empty adapter triggers a fresh load from page one, so returning to a list that
		// already has rows does not fetch again.
		if (adapter.getData() == null || adapter.getData().size() == 0) {
			state.setIsLoadMore(false);
			state.setCurrentPageNo(1);
			state.setIsFirst(true);
			loadRecords();
		}
	}

	/**
	 * Without a network, a first load swaps the list for an error in the progress bar, while a
	 * later load hides the bar and shows a toast instead. With a network, it marks the state as
	 * loading, builds the URL from tag, index and the current page, and passes the request to the
	 * shared data strategy; HistoryLoadVisitorListener receives the result.
	 */
	final void loadRecords() {
		if (!ContextUtil.isNetWorking(getActivity())) {
			if (state.getIsFirst()) {
				progressBar.setProgressLoadError(getString(R.string.server_error_nonet));
				listView.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(activity,
						getString(R.string.server_error_nonet), 2000).show();
			}
		} else {
			if (state.getIsFirst()) {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar
						.setProgressInfo(getString(R.string.records_loading));
			}
			state.setIsLoading(true);
			JsonVisitor visitor = new JsonVisitor(getActivity());
			visitor.setUrl(NetAccessURL.getRecordsUrl(getActivity(), tag,
					index, state.getCurrentPageNo()));
			visitor.setVisitorListener(new HistoryLoadVisitorListener(this));
			U17Comic.getDataStratey().startVisitor(visitor);
		}
	}

	public void setupErrorState(String message) {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		String nextMess = "";
		// An empty message is replaced, while the fragment is attached, by text for the current
		// tag and index; for tag 50003 with index 1 the text also depends on whether the current
		// user is VIP. Any other tag keeps the empty message and an empty second line.
		if (TextUtils.isEmpty(message) && this.isAdded()) {
			switch (tag) {
			case 50002:
				if (index == 0) {
					message = getString(R.string.records_fragment_yaoqibi_recharge_null);
					nextMess = "各种便利充值方式等着你哦!";
				} else {
					message = getString(R.string.records_fragment_yaoqibi_consume_null);
					nextMess = "要提升您的购买力哦！";
				}
				break;
			case 50003:
				if (index == 0) {
					message = getString(R.string.records_fragment_yuepiao_get_null);
					nextMess = "赶快成为VIP获得月票吧！";
				} else {
					if (U17Comic.getCurrentUser().isVip()) {
						message = getString(R.string.records_fragment_yuepiao_push_vip_null);
						nextMess = "就是支持作品投月票！";
					} else {
						message = getString(R.string.records_fragment_yuepiao_push_common_null);
						nextMess = "月票功能，马上成为VIP吧！";
					}
				}
				break;
			}
		}
		progressBar.setProgressLoadError(message, nextMess);
		progressBar.setFreshBtGone();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// listView is only assigned in onActivityCreated, so a save that happens before then
		// stores no scroll position.
		if (listView != null)
			outState.putInt(
					"com.u17.comic.fragment.HistoryRecordsFragment.scroll",
					listView.getFirstVisiblePosition());
	}

	/**
	 * Holds the paging flags and page number that the fragment and its listeners share; the flags
	 * are AtomicBoolean, so a read on another thread sees the latest write.
	 */
	public static class State {
		private List datas;
		private AtomicBoolean isLoading = new AtomicBoolean(false);
		private AtomicBoolean isLoadMore = new AtomicBoolean(false);
		private int currentPageNo;
		private AtomicBoolean isOver = new AtomicBoolean(false);
		private AtomicBoolean isFirst = new AtomicBoolean(true);

		public void clear() {
			datas.clear();
			datas = null;
		}

		public boolean getIsLoading() {
			return isLoading.get();
		}

		public void setIsLoading(boolean isLoading) {
			this.isLoading.set(isLoading);
		}

		public boolean getIsLoadMore() {
			return isLoadMore.get();
		}

		public void setIsLoadMore(boolean isLoadMore) {
			this.isLoadMore.set(isLoadMore);
		}

		public boolean getIsFirst() {
			return isFirst.get();
		}

		public void setIsFirst(boolean isFirst) {
			this.isFirst.set(isFirst);
		}

		public boolean getIsOver() {
			return isOver.get();
		}

		public void setIsOver(boolean isOver) {
			this.isOver.set(isOver);
		}

		/**
		 * Creates the list on first use, so callers get an empty list rather than null, including
		 * after clear.
		 */
		public List getDatas() {
			if (datas == null) {
				datas = new ArrayList();
			}
			return datas;
		}

		public void setDatas(List datas) {
			this.datas = datas;
		}

		public int getCurrentPageNo() {
			return currentPageNo;
		}

		public void setCurrentPageNo(int currentPageNo) {
			this.currentPageNo = currentPageNo;
		}
	}
}
