/*
 * Lists FavoriteLabelItem entries with a reversible order: positions are mapped through the
 * ascending flag, while additions and removals act on the stored list and refresh the view. Rows
 * are ComicReadLabelListView instances recycled by swapping in a new label.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.listview.ComicReadLabelListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画标签列表 adapter
 *  
 */
public class ComicReadLabelAdpter extends BaseAdapter {
	public ComicReadLabelAdpter(Context context) {
		this.context = context;
	} 
	private List<FavoriteLabelItem> labels = new ArrayList<FavoriteLabelItem>();
	//是否正序
	private boolean ascending = true;
	private Context context = null;
	/**
	 * 设置数据
	 * @param labels
	 */
	public void setData(List<FavoriteLabelItem> labels) {
		this.labels.clear();
		this.labels.addAll(labels);
		notifyDataSetChanged(); 
	}
	
	/**
	 * Removes the first element equal to item through List.remove(Object), so matching depends on
	 * FavoriteLabelItem's equals; nothing changes when none matches.
	 */
	public void remove(FavoriteLabelItem item){
		labels.remove(item);
		notifyDataSetChanged(); 
	}
	
	public void addNewLabel(FavoriteLabelItem item){
		// Inserting at index 0 puts the new label first in ascending order and last when reversed.
		labels.add(0,item);
		notifyDataSetChanged(); 
	}
	
	public boolean changeSort(){
		if(ascending){
			ascending = false;
		}else{
			ascending = true;
		}
		notifyDataSetChanged(); 
		return ascending;
	}
	/**
	 * 获取数据项个数
	 */
	@Override
	public int getCount() {
		return labels.size();
	}
	/**
	 * 获取某项 data 数据
	 */
	@Override
	public Object getItem(int position) {
		if(ascending){
			return labels.get(position);
		}else{
			// With 3 labels, reversed position 0 reads index 2.
			return labels.get(labels.size()-position-1);
		}
	}
	/**
	 * 获取某项 id
	 */
	@Override
	public long getItemId(int position) {
		if(ascending){
			// Row ids come from each label's getChapterId.
			return labels.get(position).getChapterId();
		}else{
			return labels.get(labels.size()-position-1).getChapterId();
		}
	}
	/**
	 * 填充ListView 每项视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {	   
		//获取每项数据源 
		Object object = getItem(position);
		ComicReadLabelListView readLabelListView = null;
		if (view == null) {
			readLabelListView = new ComicReadLabelListView(context,(FavoriteLabelItem)object);
		} else {
			readLabelListView = (ComicReadLabelListView)view;
			readLabelListView.setLabel((FavoriteLabelItem)object);
		} 
		
		return readLabelListView;
	}
}
