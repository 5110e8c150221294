/*
 * List row for a reading-history entry: cover, comic name, read date and chapter name. Normal mode
 * shows a continue-reading button and edit mode shows a delete button. Both construction and
 * setListItem go through updateView, which applies the mode and the item's text together, so the
 * row can be reused for another entry. startLoading, getLoadingComicURL and stopLoad record which
 * cover URL a load was started for, separately from the current item.
 */
package com.u17.comic.listview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteHistoryListView extends LinearLayout {
	/** 普通模式 */
	public static final int MODE_NORMAL = 0;
	/** 编辑模式 */
	public static final int MODE_EDIT = 1;

	@SuppressWarnings("unused")
	private static final String TAG = FavoriteHistoryListView.class
			.getSimpleName();

	// 显示的状态
	private int mode = MODE_NORMAL;
	// 收藏列表
	FavoriteHistoryItem item;
	// activity
	Activity activity;
	/**
	 * 继续阅读
	 */
	private Button continueReadBtn = null;
	/**
	 * 删除按钮
	 */
	private Button deleteBtn = null;
	
	/** 封面视图 **/
	public ImageView favHistoryCover;
	/** 漫画名 **/
	private TextView comicNameTv;
	/** 日期 **/
	private TextView dateTv;
	/** 章节名 **/
	private TextView chapterNameTv;
	
	/**
	 * 删除按钮事件处理函数
	 */
	Editable.EditClickListner deleteClickListener = null;

	/**
	 * 构造方法 在activity创建子控件
	 * @param activity
	 * @param item
	 * @param mode
	 */
	public FavoriteHistoryListView(Activity activity,
			FavoriteHistoryItem item, int mode) {
		super(activity);
		// 初始化变量
		this.item = item;
		this.mode = mode;
		this.activity = activity;
		// 创建子控件
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.listview_favorite_history_list_item, this);
		
		// These lookups have to run before updateView, which writes to each of these views.
		favHistoryCover = (ImageView) findViewById(R.id.favHistoryCover);
		comicNameTv = (TextView) findViewById(R.id.favHistoryComicName);
		dateTv = (TextView) findViewById(R.id.favHistoryDate);
		chapterNameTv = (TextView) findViewById(R.id.favHistoryChapterName);
		continueReadBtn = (Button) findViewById(R.id.continueReadBtn);
		deleteBtn = (Button) findViewById(R.id.favHistoryDelBtn);
		// 根据显示模式切换继续阅读按钮和删除按钮的显示状态
		updateView();

		continueReadBtn.setOnClickListener(new FavoriteHistoryListViewClickListener(this));
		deleteBtn.setOnClickListener(new FavoriteHistoryListViewEditClickListener(this));
	}

	private void updateView() {
		// A mode other than MODE_NORMAL or MODE_EDIT changes neither button, so both keep their
		// previous visibility.
		if (mode == MODE_NORMAL) {
			// 普通模式时，显示继续阅读按钮，隐藏删除按钮
			continueReadBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			
		} else if (mode == MODE_EDIT) {
			// 编辑模式时，隐藏继续阅读按钮，显示删除按钮；
			continueReadBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
			
		}
		
		comicNameTv.setText(item.getComicName());
		// readTime is used directly as milliseconds since the epoch, unlike FavoriteLabelListView,
		// which multiplies its seconds by 1000. The date is formatted in the device's default time
		// zone, so one instant can show as different days on different devices.
		dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getReadTime())));
		chapterNameTv.setText(item.getChapterName());
	}

	/**
	 * 获取删除控件的点击事件对象
	 * @return 点击事件对象
	 */
	public Editable.EditClickListner getDelteClickListener() {
		return deleteClickListener;
	}

	/**
	 * 设置删除控件的点击事件对象
	 * @param deleteClickListener 点击事件对象
	 */
	public void setDelteClickListener(
			Editable.EditClickListner deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	/**
	 * 给FavoriteHistoryListView设置好要显示的内容和显示模式
	 * 
	 * @param item
	 * @param mode
	 */
	public void setListItem(FavoriteHistoryItem item, int mode) {
		// 初始化item内容
		this.item = item;
		this.mode = mode;
		updateView();
	}

	private String loadingUrl = null;

	public void startLoading(){
		// Captures the cover of the current item. A later setListItem does not update it, so it
		// can differ from getCoverURL until startLoading or stopLoad is called again.
		loadingUrl = item.getCover();
	}
	
	public String getLoadingComicURL() {
		return loadingUrl;
	}

	public void stopLoad() {
		loadingUrl = null;
	}

	public String getCoverURL() {
		return item.getCover();
	}
	 
}
