/*
 * Binds comics whose downloads have finished to DownComicLoadedView rows in list order. A row is
 * built when none can be recycled; otherwise the recycled one is rebound with the comic and the
 * current edit state. Edit-button clicks from newly built rows go to a DownLoadComicEditForwarder
 * created with this adapter, and the row id is the comic id.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.DownComicLoadedView;
import com.u17.comic.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载视图 漫画已下载完成 列表适配器
 *
 */
public class DownLoadComicLoadedAdapter extends BaseAdapter {
	
	/**
	 * 环境
	 */
	private Context context;
	
	/**
	 * 数据源
	 */
	private List<LoadViewComicInfo> comics = new ArrayList<LoadViewComicInfo>();
	
	/**
	 * 编辑状态
	 */
	private boolean editState = false;
	
	DownComicLoadedView.OnEditBtnClickListener editBtnClickListener = null;
	
	public DownLoadComicLoadedAdapter(Context context , DownComicLoadedView.OnEditBtnClickListener editBtnClickListener){
		this.context = context;
		this.editBtnClickListener = editBtnClickListener;
	}

	/**
	 * 设置数据源
	 * @param comics
	 */
	public void setData(List<LoadViewComicInfo> comics){
		// Stores the caller's list itself, so clear empties that same list.
		this.comics = comics;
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
	 * 清空列表内容
	 */
	public void clear() {
		// Empties the list in place without notifying, so the list view redraws only after a later
		// notification.
		if (comics != null && comics.size() > 0) {
			comics.clear();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return comics.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return comics.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return ((LoadViewComicInfo)getItem(position)).getComicId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		if(object != null){
			DownComicLoadedView view;
			if(convertView == null){//view构造
				view = new DownComicLoadedView(context,(LoadViewComicInfo)object,editState);
				view.setOnEditBtnClickListener(new DownLoadComicEditForwarder(this));
			}else{//view重用
				// Recycled rows keep the forwarder attached when they were built.
				view = (DownComicLoadedView)convertView;
				view.setComicInfo((LoadViewComicInfo)object, editState);
			}
			return view;
		}
		
		return convertView;
	}

}
