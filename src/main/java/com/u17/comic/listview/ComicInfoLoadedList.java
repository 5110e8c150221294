/*
 * Shows a collapsible list of finished download tasks under a header; touch and long-click
 * handling for the header and list goes to listener objects that are given this view. setData
 * creates the adapter on its first call, passes it the event listener and refreshes visibility.
 * When expanded, the list shows, or the empty message if there are no tasks.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.adapter.ComicInfoLoadedTaskAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情下载页的已下载章节列表(可折叠)
 */
public class ComicInfoLoadedList extends LinearLayout {
	/**
	 * Starts expanded, so the empty message shows until setData supplies tasks.
	 */
	private boolean expanded = true;
	// List数据适配器
	private ComicInfoLoadedTaskAdapter adapter = null;

	private ViewGroup loadedBtn = null;
	private ListView loadedList = null;
	private ImageView loadedIcon = null;
	private TextView noResultView = null;

	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	/**
	 * Kept so an adapter created later in setData still receives a listener set before the adapter
	 * existed.
	 */
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;

	GestureDetector gestureDetector = new GestureDetector(new ComicInfoGestureListener(ComicInfoLoadedList.this));

	public ComicInfoLoadedList(Context context) {
		super(context);
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicinfo_loaded_listview, this);
		loadedBtn = (ViewGroup) findViewById(R.id.loaded_btn);
		loadedList = (ListView) findViewById(R.id.loaded_list);
		loadedIcon = (ImageView) findViewById(R.id.loaded_ic);
		noResultView = (TextView) findViewById(R.id.no_result);

		loadedBtn.setOnTouchListener(new ComicInfoTouchListener(ComicInfoLoadedList.this));
		loadedBtn.setOnLongClickListener(new ComicInfoLongClickListener(ComicInfoLoadedList.this));
		loadedList.setOnTouchListener(new ComicInfoLoadedListTouchListener(ComicInfoLoadedList.this));

		// Runs here with the initially empty task list, so the no-result text is visible from the
		// start.
		updateVisibility();
	}

	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
		if (adapter != null) {
			adapter.setOnEventListener(eventListener);
		}
	}

	public void setListVisible(boolean flag) {
		expanded = flag;
		updateVisibility();
	}

	public boolean isListVisible() {
		return expanded;
	}

	public void notifyDataFreshed() {
		// Before the first setData there is no adapter, so this does nothing.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
			loadedList.requestLayout();
		}
	}

	private void updateVisibility() {
		if (expanded) {
			// The empty check uses the list last passed to setData; when collapsed, both the list
			// and the message are hidden whatever the data.
			if (DataTypeUtils.isEmpty(tasks)) {
				loadedList.setVisibility(View.GONE);
				noResultView.setVisibility(View.VISIBLE);
			} else {
				loadedList.setVisibility(View.VISIBLE);
				noResultView.setVisibility(View.GONE);
			}
			loadedIcon.setImageResource(R.drawable.right_green_arrow);
		} else {
			loadedList.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			loadedIcon.setImageResource(R.drawable.down_arrow);
		}
	}

	public void setData(List<DownLoadTask> tasks) {
		if (null == adapter) {
			adapter = new ComicInfoLoadedTaskAdapter(getContext());
			adapter.setOnEventListener(eventListener);
			loadedList.setAdapter(adapter);
		}
		this.tasks = tasks;
		adapter.setData(tasks);
		// Called after the adapter holds the new data, so the helper works from the new rows
		// before visibility is updated.
		AppUtil.setListViewHeightBasedOnChildren(loadedList);
		updateVisibility();
	}
}
