/*
 * Shows local image files, one per row: each row is a ComicLocalImageContainerView, reused when
 * the list passes one back, whose image the ImageFetcher loads from the row's path.
 * setImageFetcher must be called before rows are drawn.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.ui.read.ComicLocalImageContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片阅读 adapter
 *  
 */
public class ComicLocalImageAdapter extends BaseAdapter {
	private static final String TAG = ComicLocalImageAdapter.class.getSimpleName();
	private ImageFetcher imageFetcher = null;//图片加载组件
	private boolean loaded = false;
	private Context context = null;
	private List<String> imagePaths = new ArrayList<String>();
	private boolean destroyed = false;
	
	public ComicLocalImageAdapter(Context context) {
		this.context = context;
	}
	public void setDestroy(boolean d){
		destroyed = d;
	}
	

	/**
	 * 设置image 解释器
	 */
	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	
	public void setData(List<String> paths){
		// Keeps the caller's list reference rather than a copy, then asks attached views to
		// redraw.
		this.imagePaths = paths;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取数据项个数
	 */
	@Override
	public int getCount() { 
		return imagePaths.size();
	}

	/**
	 * 获取某项 data 数据
	 */
	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	/**
	 * 获取某项 id
	 */
	
	@Override
	public long getItemId(int position) {
		  // The first and last positions share id 0, so paths a, b, c get ids 0, 1, 0.
		  if(position == 0 || position==imagePaths.size()-1) {
		    return 0;
		  }else{
			  return position;
		  }		  
	}

	/**
	 * 从path加载图片
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		getItemViewType(position);
		String path = imagePaths.get(position);
		ComicLocalImageContainerView containerView;
		// Only a new view receives the position; a recycled one is set to the current path below.
		if (view == null) {
			containerView = new ComicLocalImageContainerView(context,path,position);
		}else{
			containerView = (ComicLocalImageContainerView)view;
		}
		containerView.setImage(path);
		
		ComicLocalImageListener listener = new ComicLocalImageListener(this);
		// Creates a new listener for each call and passes the path as a file-scheme URI.
		imageFetcher.loadBitmap(ImageFetcher.Scheme.FILE.wrapUri(path), containerView.getImageView(), listener);
		
		return containerView;
	}
 
}
