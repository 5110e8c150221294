/*
 * Feeds a list view with downloaded chapter tasks, building a DownChapterLoadedView for a new row
 * and rebinding a recycled one, and redraws whenever the data, the edit state or the sort order
 * changes. getItem maps a list position onto the task list either directly or reversed. getItemId
 * and getView both go through it, so ids and rows follow the same order. Edit-button clicks from
 * rows built here go to a DownLoadChapterEditForwarder created with this adapter.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadedView;

import java.util.ArrayList;
import java.util.List;

public class DownLoadChapterLoadedAdapter extends BaseAdapter{
	
	/**
	 * 环境
	 */
	private Context context;
	
	/**
	 * 数据源
	 */
	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	
	/**
	 * 编辑状态
	 */
	private boolean editState = false;
	
	DownChapterLoadedView.OnEditBtnClickListener editBtnClickListener = null;
	
	/**
	 * 标记列表是否为跟{@link #tasks}同顺序，见{@link #getItem(int)}
	 */
	private boolean normalSort = true;
	
	public DownLoadChapterLoadedAdapter(Context context,DownChapterLoadedView.OnEditBtnClickListener editBtnClickListener){
		this.context = context;
		this.editBtnClickListener = editBtnClickListener;
	}
	
	/**
	 * 设置数据源
	 * @param tasks
	 */
	public void setData(List<DownLoadTask> tasks){
		// Keeps the caller's list itself, not a copy, so removeTask also changes that list.
		this.tasks = tasks;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置编辑状态
	 * @param editState
	 */
	public void setEditState(boolean editState){
		this.editState = editState;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取当前编辑状态
	 * @return
	 */
	public boolean getEditState(){
		return editState;
	}
	
	/**
	 * 移除一个下载任务
	 * @param task
	 */
	public void removeTask(DownLoadTask task){
		boolean flag = false;
		for(DownLoadTask tempTask : tasks){
			// The id scan only decides whether to remove. The removal itself goes through
			// List.remove, which matches by the task's equals, and the list is redrawn only when
			// an id matched.
			if(tempTask.getId().equals(task.getId())){
				flag = true;
				break;
			}
		}
		if(flag){
			tasks.remove(task);
			notifyDataSetChanged();
		}
	}

	public boolean isNormalSort() {
		return normalSort;
	}

	public void setNormalSort(boolean normalSort) {
		this.normalSort = normalSort;
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return tasks.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		int realPosition = position;
		// Reversed order: with 5 tasks, position 0 reads index 4 and position 4 reads index 0.
		if (!normalSort) realPosition = getCount() - position - 1;
		return tasks.get(realPosition);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return ((DownLoadTask)getItem(position)).getId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		if(object != null){
			final DownLoadTask task = (DownLoadTask)object;
			View view = null;
			if(convertView == null){//构造
				view = new DownChapterLoadedView(context,task,editState);
				((DownChapterLoadedView)view).setOnEditBtnClickListener(new DownLoadChapterEditForwarder(this));
			}else{//优先重用
				// A recycled row keeps the listener set when it was built and only gets the new
				// task and edit state.
				view = convertView;
				((DownChapterLoadedView)view).setDownLoadTask(task, editState);
			}
			return view;
		}
		
		return convertView;
	}
	
}
