/*
 * Supplies one ComicInfoLoadedView per finished download task, from a list it holds by reference.
 * New rows get the event listener set at that moment, while recycled rows are only given their new
 * task. It also keeps the last registered data-set observer and forwards an unregister only while
 * one is recorded.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ComicInfoLoadedView;

import java.util.ArrayList;
import java.util.List;

public class ComicInfoLoadedTaskAdapter extends BaseAdapter {

	private Context context = null;
	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	private ComicInfoDownLoadAdpater.onEventListener eventListener = null;
	private DataSetObserver dataObserver = null;

	public ComicInfoLoadedTaskAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<DownLoadTask> tasks) {
		// Keeps the given list itself rather than a copy, so later changes to it show after the
		// next refresh.
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return tasks.size();
	}

	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener listener) {
		this.eventListener = listener;
	}

	public Object getItem(int position) {
		return tasks.get(position);
	}

	public long getItemId(int position) {
		// The id is narrowed to int before being widened back to long.
		return ((DownLoadTask) getItem(position)).getId().intValue();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object data = getItem(position);
		if (data != null) {
			ComicInfoLoadedView v;
			DownLoadTask currentData = (DownLoadTask) data;
			if (convertView == null) {
				// 第一次创建，进行listview创建
				v = (ComicInfoLoadedView) new ComicInfoLoadedView(context,
						currentData);
				// Only views built here get the listener, so it must be set before rows are first
				// created; recycled views keep the listener they were built with.
				if (eventListener != null) {
					v.setOnEventListener(eventListener);
				}
			} else {
				// 改变显示内容
				v = (ComicInfoLoadedView) convertView;

				// 下载界面的改变
				v.setDownLoadTask((DownLoadTask) data);
			}
			return v;
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		this.dataObserver = observer;
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A second unregister with no register in between is not passed on to the superclass.
		if (this.dataObserver != null) {
			this.dataObserver = null;
			super.unregisterDataSetObserver(observer);
		}
	}
}
