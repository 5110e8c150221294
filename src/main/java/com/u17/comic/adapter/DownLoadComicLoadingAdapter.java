/*
 * Binds comics still downloading to DownComicLoadingView rows in list order, with the row id taken
 * from the comic id. setData sets both the comic list and the ComicInfoManager that newly built
 * rows receive.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.DownComicLoadingView;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载视图 漫画任务下载中列表适配器
 *
 */
public class DownLoadComicLoadingAdapter extends BaseAdapter {
	
	/**
	 * 环境
	 */
	private Context context;
	
	/**
	 * 数据源
	 */
	private List<LoadViewComicInfo> comics = new ArrayList<LoadViewComicInfo>();
	
	/**
	 * 下载进度对象
	 */
	private ComicInfoManager comicInfoManager = null;
	
	public DownLoadComicLoadingAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * 设置数据源
	 * @param comics
	 */
	public void setData(List<LoadViewComicInfo> comics,ComicInfoManager comicInfo){
		// The list is kept by reference, so clear empties the caller's list too.
		this.comics = comics;
		this.comicInfoManager = comicInfo;
		notifyDataSetChanged();
	}
	
	/**
	 * 清空列表内容
	 */
	public void clear() {
		// No notification here; the view refreshes only after a later notify.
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
			DownComicLoadingView view = null;
			if(convertView == null){//view构造
				view = new DownComicLoadingView(context,(LoadViewComicInfo)object,comicInfoManager);
			}else{//view重用
				// A recycled row gets only the new comic and keeps the ComicInfoManager it was
				// built with, so a manager passed to a later setData reaches only rows built
				// afterwards.
				view = (DownComicLoadingView)convertView;
				view.setComicInfo((LoadViewComicInfo)object);
			}
			return view;
		}
		
		return convertView;
	}

}
