/*
 * Lists the chapter download tasks in progress as DownChapterLoadingView rows. setData adopts the
 * caller's own list and removeTask trims it, while an editable flag is pushed to every row on each
 * bind. Each new row gets the ComicUnComTaskManager and a DownLoadStateButtonForwarder built on
 * this adapter; onStateButtonClickListener sits in a public field of the adapter.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadingView;
import com.u17.comic.manager.ComicUnComTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载
 *  
 *
 */
public class DownLoadChanpterLoadingAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	private ComicUnComTaskManager taskManager = null;
	private boolean editable = false;
	public DownChapterLoadingView.OnStateButtonClickListener onStateButtonClickListener = null;
	
	public DownLoadChanpterLoadingAdapter(Context context,ComicUnComTaskManager taskManager) {
		this.context = context;
		this.taskManager = taskManager;
	}

	public void setData(List<DownLoadTask> datas){
		// The list is held by reference, not copied, so removeTask also removes from the caller's
		// list, and outside changes show after the next refresh.
		tasks = datas;
		notifyDataSetChanged();
	}
	
	public  List<DownLoadTask> getDatas(){
		return tasks;
	}
	
	public void setOnStateButtonClickListener(DownChapterLoadingView.OnStateButtonClickListener onStateButtonClickListener ){
		this.onStateButtonClickListener = onStateButtonClickListener;
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}
	
	public void removeTask(DownLoadTask task){
		DownLoadTask theTask = null;
		// Tasks match by equal ids, not by identity, so a separate object for the same task still
		// removes the stored one; only the first match goes, and the list refreshes only when one
		// was found.
		for (DownLoadTask task01 : tasks) {
			if(task01.getId().equals(task.getId())){
				theTask = task01;
				break;
			}
		}
		if(theTask!=null){
			tasks.remove(theTask);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {			
		DownLoadTask item = (DownLoadTask)getItem(position);
		// The id is narrowed to int by intValue before widening back to long.
		return item.getId().intValue();
	}

	/**
	 * 填充ListView 每项视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		//获取每项数据源 
		Object object = getItem(position);
		if(object!=null){
			DownLoadTask task = (DownLoadTask)object;
			if (view == null) {
				DownChapterLoadingView chapterView = new DownChapterLoadingView(this.context, task,
						taskManager, new DownLoadStateButtonForwarder(this), editable);
				view = chapterView; 
			}else{	
				// A recycled row receives the new task and the current editable flag, so
				// setEditable reaches rows already on screen once the list refreshes.
				DownChapterLoadingView chapterView = (DownChapterLoadingView)view;
				chapterView.setDownLoadTask(task,editable);
				view = chapterView; 
			}
		} 
		return view;
	}
	
	

}
