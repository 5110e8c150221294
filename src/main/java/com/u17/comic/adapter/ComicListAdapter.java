/*
 * Feeds a ListView of comic entries held in a ComicListDatas, one row per item. The constructor
 * loads the two accreditation icons and the highlight colour once and attaches a scroll listener
 * built on this adapter. setData replaces the items, and addData appends a page and records its
 * page number. getView reuses rows through ViewHolder tags, colours every occurrence of the search
 * keyword in the title, picks an icon from the accreditation code and asks the ImageFetcher for
 * the cover.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.imageloader.RecyclingImageView;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.DataTypeUtils;

import java.util.List;

/**
 * 漫画列表 adapter
 *  
 */
public class ComicListAdapter extends BaseAdapter {
	private static final String TAG = ComicListAdapter.class.getSimpleName();
	private String keyword = null;
	public static final long DAY_TIME = 1 * 24 * 60 * 60 * 1000;
	private Context context = null;
	private ComicListDatas listData = null;//漫画列表数据
	private boolean loadCovers = true;
	private Drawable signDrawable = null;
	private Drawable onlyDrawable = null;
	private int redColor;
	ImageFetcher imageFetcher = null;
	private ListView listView = null;

	/**
	 * Resources are read once here rather than per row; setOnScrollListener holds a single
	 * listener, so this one replaces any set earlier on the view.
	 */
	public ComicListAdapter(Context context, ListView view, ImageFetcher imageFetcher) {
		this.context = context;
		listData = new ComicListDatas();
		this.imageFetcher = imageFetcher;
		this.listView = view;
		signDrawable = context.getResources().getDrawable(R.drawable.ic_sign);
		onlyDrawable = context.getResources().getDrawable(R.drawable.ic_only);
		redColor = context.getResources().getColor(R.color.red);
		view.setOnScrollListener(new ComicListScrollListener(this));
	}

	/**
	 * 设置 ImageFetcher
	 * @param imageFetcher
	 */
	public void setVisitStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * 设置数据
	 * @param listDatas
	 */
	public void setData(ComicListDatas listDatas) {

		// clearData swaps in a fresh ComicListDatas, so an object returned earlier by getDatas no
		// longer backs the list; only the items of listDatas are copied, not its page number.
		clearData();
		listData.getListItems().addAll(listDatas.getListItems());
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 *
	 */
	public void clearData() {
		listData = new ComicListDatas();
	}

	public ComicListDatas getDatas() {
		return listData;
	}

	/**
	 * 添加数据
	 * @param body
	 * @param curPageNo 
	 */
	public void addData(List<ComicListItem> body, int curPageNo) {
		// Appends to the current items rather than replacing them, and stores curPageNo on the
		// held data, readable through getDatas.
		listData.getListItems().addAll(body);
		listData.setCurPageNo(curPageNo);
		notifyDataSetChanged();
	}
	/**
	 * 记录搜索关键字
	 * @param key
	 */
	public void setKeyword(String key){
		this.keyword = key;
	}

	/**
	 * 获取数据项个数
	 */
	public int getCount() { 
		return listData == null ? 0 : listData.getListItems().size();
	}

	/**
	 * 获取某项 data 数据
	 */
	public Object getItem(int position) {
		return listData.getListItems().get(position);
	}

	/**
	 * 获取某项 id
	 */
	public long getItemId(int position) {
		// The comic id, not the position, serves as the row id.
		ComicListItem item = listData.getListItems().get(position);
		return item.getComicId();
	}

	/**
	 * 填充ListView 每项视图
	 */
	public View getView(int position, View view, ViewGroup parent) {

		ComicListItem item = listData.getListItems().get(position);
		ViewHolder viewHolder;
		// A row is inflated and its child views cached in a ViewHolder tag only when the list
		// offers no view to recycle; recycled rows reuse the tag, so each field below is set on
		// every call to overwrite values left by the previous item.
		if (view == null) {
			RelativeLayout layout = (RelativeLayout) View.inflate(context,
					R.layout.listview_classify_comic, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTv = (TextView) layout.findViewById(R.id.name);
			viewHolder.coverIv = (RecyclingImageView) layout.findViewById(R.id.cover);
			viewHolder.accreditIv = (ImageView) layout.findViewById(R.id.accredit);
			viewHolder.updateTv = (TextView) layout.findViewById(R.id.update);
			viewHolder.descriptionTv = (TextView) layout.findViewById(R.id.descripe);
			viewHolder.nickname = (TextView) layout.findViewById(R.id.nickname);
			layout.setTag(viewHolder);
			view = layout;
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//更新提示
		viewHolder.updateTv.setText(item.getUpdateTips());

		//如何搜索关键字不为空，则需要在界面上显示红色关键字
		String ke = keyword;
		if(DataTypeUtils.isEmpty(ke)){
			viewHolder.nameTv.setText(item.getName());
		}else{
			String name = item.getName();
			SpannableStringBuilder style=new SpannableStringBuilder(name);
			int fromIndex=0 ; 
			int index=0 ;
			int len=ke.length() ;
			while(true){
				index = name.indexOf(ke, fromIndex) ;
				if(index==-1){
					break;
				}
				// Stepping one past the match start, not past its end, also marks overlapping
				// matches: name "aaa" with keyword "aa" matches at 0 and 1, giving red spans [0,2)
				// and [1,3).
				fromIndex = index+1 ;
				style.setSpan(new ForegroundColorSpan(redColor) , index, index+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}
			viewHolder.nameTv.setText(style); 
		}

		int type = item.getAccreditDisplayCode();

		//根据认证类型显示不同图标
		if(type==0){
			viewHolder.accreditIv.setVisibility(View.VISIBLE);
			viewHolder.accreditIv.setImageDrawable(signDrawable);
		}else if(type==1){
			viewHolder.accreditIv.setVisibility(View.VISIBLE);
			viewHolder.accreditIv.setImageDrawable(onlyDrawable);
		}else{
			viewHolder.accreditIv.setVisibility(View.GONE);
		}

		//漫画的描述
		String description = item.getDescription();
		viewHolder.descriptionTv.setText(description);

		//艺名
		String nickname = item.getNickname();
		// A missing nickname still shows the bare "作者:" label.
		if (nickname == null) {
			viewHolder.nickname.setText("作者:");
		} else {
			viewHolder.nickname.setText("作者:" +
					nickname);
		}

		
		//下载封面图
		String coverPath = item.getCover();
		imageFetcher.loadBitmap(coverPath, viewHolder.coverIv, new ComicListImageListener(this));

		return view;
	}

	public static class ViewHolder {
		public Context mContext;
		public TextView nameTv;
		public RecyclingImageView coverIv;
		public ImageView accreditIv;
		public TextView updateTv;
		public TextView descriptionTv;
		public TextView nickname;
	}
}
