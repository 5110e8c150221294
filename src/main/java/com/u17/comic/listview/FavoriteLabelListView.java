/*
 * List row for a bookmark: comic name, chapter name, creation date and page. Normal mode shows a
 * go-to-read button and edit mode shows a delete button. The text and the buttons are refreshed
 * separately: setItem redraws only the text and setViewModel only the buttons, so changing one
 * never disturbs the other. Rows start in normal mode, since mode changes only through
 * setViewModel.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteLabelListView extends LinearLayout {
	/** 普通模式 */
	public static final int MODE_NORMAL = 0;
	/** 编辑模式 */
	public static final int MODE_EDIT = 1;

	@SuppressWarnings("unused")
	private static final String TAG = FavoriteLabelListView.class
			.getSimpleName();

	// 显示的状态
	private int mode = MODE_NORMAL;
	// 收藏列表
	FavoriteLabelItem item;
	/**
	 * 继续阅读
	 */
	private Button continueReadBtn = null;
	/**
	 * 删除按钮
	 */
	private Button deleteBtn = null;
	/**
	 * 删除按钮事件处理函数
	 */
	Editable.EditClickListner deleteClickListener = null;

	/** 漫画名  */
	private TextView comicNameTv;
	/** 章节名  */
	private TextView chapterNameTv;
	/** 添加书签时间  */
	private TextView createTimeTv;
	/** 页  */
	private TextView pageTv;
	
	/** 上下文  */
	private Context context;

	public FavoriteLabelListView(Context context,
			FavoriteLabelItem item) {
		super(context);
		// 初始化变量
		this.context = context;
		this.item = item;
		// 创建子控件
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.listview_favorite_label_list_item, this);
		
		// All six lookups must complete before updateButtons and updateViews run below, as both
		// write to these views.
		comicNameTv = (TextView)findViewById(R.id.fav_label_comic_name);
		chapterNameTv = (TextView)findViewById(R.id.fav_label_chapter_name);
		createTimeTv = (TextView)findViewById(R.id.fav_Label_create_time);
		pageTv = (TextView)findViewById(R.id.fav_Label_page);
		continueReadBtn = (Button) findViewById(R.id.goToReadBtn);
		deleteBtn = (Button) findViewById(R.id.favLabelDelBtn);
		
		continueReadBtn.setOnClickListener(new FavoriteLabelListViewClickListener(this));
		deleteBtn.setOnClickListener(new FavoriteLabelListViewEditClickListener(this));
		// 根据显示模式切换继续阅读按钮和删除按钮的显示状态
		updateButtons();
		updateViews();
	}

	private void updateButtons() {
		if (mode == MODE_NORMAL) {
			// 普通模式时，显示继续阅读按钮，隐藏删除按钮
			continueReadBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
		} else if (mode == MODE_EDIT) {
			// 编辑模式时，隐藏继续阅读按钮，显示删除按钮；
			continueReadBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}

	private void updateViews() {
		comicNameTv.setText(item.getComicName());
		chapterNameTv.setText(item.getChpaterName());
		// createTime is in seconds, and the 1000L literal forces long arithmetic, so a value such
		// as 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
		createTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getCreateTime()*1000L)));
		// The stored page is zero-based, so page 0 shows as 第1页 followed by an ideographic space.
		// getPage() returns an object that is unboxed here, so it must not be null.
		pageTv.setText("第" + (item.getPage().intValue()+1) + "页\u3000");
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
	 * 给FavoriteLabelListView设置好要显示的内容
	 * @param item 书签对象
	 */
	public void setItem(FavoriteLabelItem item) {
		// 初始化item内容
		this.item = item;
		updateViews();
	}

	public void recycle() {
		
	}

	/**
	 * 设置视图显示状态。
	 * 
	 * @param toMode 显示模式，超出范围时取最近的有效值
	 */
	public void setViewModel(int toMode) {
		// Clamps out-of-range values: -3 becomes MODE_NORMAL and 5 becomes MODE_EDIT, so
		// updateButtons always sees one of its two handled modes.
		if( toMode < MODE_NORMAL){
			toMode = MODE_NORMAL;
		}
		if( toMode > MODE_EDIT ){
			toMode = MODE_EDIT;
		}
		mode = toMode;
		updateButtons();
	}
}
