/*
 * Shows a chapter list that can flip between stored and reversed order without reordering the
 * data. setData copies the chapters, remembers the selected chapter id and returns where that
 * chapter sits. changeSort toggles the ascending flag, and getItem and getItemId map each list
 * position through it. Rows are ComicReadChapterListView instances, recycled by swapping in a new
 * chapter.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.ComicReadChapterListView;
import com.u17.comic.model.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画章节列表 adapter
 *  
 */
public class ComicReadChapterAdpter extends BaseAdapter {

	public ComicReadChapterAdpter(Context context,int readMode) {
		this.context = context;
		this.readMode = readMode;
	}
 	
	private List<Chapter> chapters = new ArrayList<Chapter>();
	//是否正序
	private boolean ascending = true;
	
	private Context context = null;
	private int selectedChapterId;
	private int readMode;
	
	/**
	 * 设置数据
	 * @param chapters
	 * @param selectedChapterId
	 */
	public int setData(List<Chapter> chapters,int selectedChapterId) {
		// Copies into the adapter's own list, so later changes to the caller's list do not show
		// here.
		this.chapters.clear();
		this.chapters.addAll(chapters);
		this.selectedChapterId = selectedChapterId;
		notifyDataSetChanged();
		// The returned index follows the given order whatever ascending is: ids [10, 20, 30] with
		// 20 selected give 1, and an id not found gives 0.
		for(int i=0;i<chapters.size();i++){
			Chapter chapter = chapters.get(i);
			if(this.selectedChapterId == chapter.getChapterId()){
				return i;
			}
		}
		return 0;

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
		return chapters.size();
	}

	/**
	 * 获取某项 data 数据
	 */
	@Override
	public Object getItem(int position) {
		if(ascending){
			return chapters.get(position);
		}else{
			// Reversed order maps position p to size-p-1: with 5 chapters, position 0 reads index
			// 4 and position 4 reads index 0.
			return chapters.get(chapters.size()-position-1);
		}
	}

	/**
	 * 获取某项 id
	 */
	@Override
	public long getItemId(int position) {
		if(ascending){
			return chapters.get(position).getChapterId();
		}else{
			return chapters.get(chapters.size()-position-1).getChapterId();
		}
	}

	/**
	 * 填充ListView 每项视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {   
		//获取每项数据源 
		Object object = getItem(position);
		ComicReadChapterListView chapterListView = null;
		// selectedChapterId and readMode reach a row only when it is created; a recycled row gets
		// just the new chapter.
		if (view == null) {
			chapterListView = new ComicReadChapterListView(context,(Chapter)object,selectedChapterId,readMode);
		} else {
			chapterListView = (ComicReadChapterListView)view;
			chapterListView.setChapter((Chapter)object);
		} 
		
		return chapterListView;
	}
 
}
