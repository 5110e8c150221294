/*
 * Presents two fixed rows to a list: row 0 is a view listing in-progress download tasks, and row 1
 * is a view listing finished ones. Both views are built once in the constructor, and setData and
 * notifyDataFreshed pass their work straight to them.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ComicInfoLoadedList;
import com.u17.comic.listview.ComicInfoLoadingList;
import com.u17.comic.manager.ComicTaskManager;

import java.util.List;

public class ComicInfoDownLoadAdpater extends BaseAdapter {
	/**
	 * Event codes handed to onEventListener.onEvent together with the affected task.
	 */
	public final static int EVENT_VISIBLE = 1;
	public final static int EVENT_DELETE = 2;

	ComicInfoLoadingList loadingList = null;
	ComicInfoLoadedList loadedList = null;

	onEventListener eventListener = null;

	public ComicInfoDownLoadAdpater(Context context,
			ComicTaskManager taskManager ) {

		this.loadingList = new ComicInfoLoadingList(context, taskManager);
		this.loadedList = new ComicInfoLoadedList(context);
		// Each child list gets its own listener object built around this adapter.
		this.loadingList.setOnEventListener(new ListVisibilityToggleListener(this));
		this.loadedList.setOnEventListener(new DownLoadEventForwarder(this));
	}

	public interface onEventListener {
		public void onEvent(int event, DownLoadTask task);
	}

	public void setOnEventListener(onEventListener listener) {
		this.eventListener = listener;
	}

	public void setData(List<DownLoadTask> taskingList,
			List<DownLoadTask> taskedList) {
		// 初始化正在下载列表
		this.loadingList.setData(taskingList);
		// 初始化已经下载列表，简单设置
		this.loadedList.setData(taskedList);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// Fixed at two whatever the task lists hold, so empty lists still give two rows.
		return 2;
	}

	public void notifyDataFreshed() {
		this.loadingList.notifyDataFreshed();
		this.loadedList.notifyDataFreshed();
	}

	public Object getItem(int position) {
		if (position == 0) {
			return loadingList;
		} else {
			return loadedList;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView and returns the same two view instances on every call; any position
	 * other than 0 yields the finished list.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Object view = null;
		if (position == 0) {
			view = loadingList;
		} else {
			view = loadedList;
		}
		return (View) view;

	}

}
