/*
 * A collapsible section that lists chapters still being downloaded. The expanded flag and the
 * tasks list together decide, through updateVisibility, whether the list or the empty-result text
 * is shown and which arrow is drawn. setData creates the adapter on first use, and
 * notifyDataFreshed has no effect until it has run. setListVisible opens or closes the section
 * without touching the data.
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
import com.u17.comic.adapter.ComicInfoLoadingTaskAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicInfoLoadingList extends LinearLayout {
	/**
	 * Starts true, so a new section is open. Until setData is called, it checks the empty list
	 * created with the tasks field.
	 */
	private boolean expanded = true;
	// List数据适配器
	private ComicInfoLoadingTaskAdapter adapter = null;

	private ViewGroup loadingBtn = null;
	private ListView loadingList = null;
	private ImageView loadingIcon = null;
	private TextView noResultView = null;

	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	private ComicTaskManager taskManager = null;
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;

	GestureDetector gestureDetector = new GestureDetector(new ComicInfoLoadingListGestureListener(ComicInfoLoadingList.this));

	public ComicInfoLoadingList(Context context, ComicTaskManager taskManager) {
		super(context);
		this.taskManager = taskManager;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicinfo_loading_listview, this);
		loadingBtn = (ViewGroup) findViewById(R.id.loading_btn);
		loadingList = (ListView) findViewById(R.id.loading_list);
		loadingIcon = (ImageView) findViewById(R.id.loading_ic);
		noResultView = (TextView) findViewById(R.id.no_result);

		loadingBtn.setOnTouchListener(new ComicInfoLoadingListTouchListener(ComicInfoLoadingList.this));
		
		updateVisibility();
	}
	
	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setListVisible(boolean flag) {
		expanded = flag;
		updateVisibility();
	}

	public boolean isListVisible() {
		return expanded;
	}

	/**
	 * Does nothing before the first setData, since the adapter is only created there.
	 */
	public void notifyDataFreshed() {
		if (null != adapter) {
			System.out.println("loading adapter data changed");
			adapter.notifyDataSetChanged();
			loadingList.requestLayout();
		}
	}

	private void updateVisibility() {
		if(expanded) {
			// When the section is open with no tasks, the list is hidden and the empty-result text
			// is shown instead.
			if(DataTypeUtils.isEmpty(tasks)) {
				loadingList.setVisibility(View.GONE);
				noResultView.setVisibility(View.VISIBLE);
			} else {
				loadingList.setVisibility(View.VISIBLE);
				noResultView.setVisibility(View.GONE);
			}
			loadingIcon.setImageResource(R.drawable.right_green_arrow);
			
		} else {
			// When collapsed, both the list and the empty text are hidden, whatever the data.
			loadingList.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			loadingIcon.setImageResource(R.drawable.down_arrow);
		}
	}

	public void setData(List<DownLoadTask> tasks) {
		// The adapter is created once and kept; later calls only swap its data.
		if (null == adapter) {
			adapter = new ComicInfoLoadingTaskAdapter(getContext(), taskManager);
			loadingList.setAdapter(adapter);
		}
		this.tasks = tasks;
		adapter.setData(tasks);
		// Placed after adapter.setData so it works on the new rows. Visibility is checked again
		// afterwards because the task list may have become empty or non-empty.
		AppUtil.setListViewHeightBasedOnChildren(loadingList);
		updateVisibility();
	}
}
