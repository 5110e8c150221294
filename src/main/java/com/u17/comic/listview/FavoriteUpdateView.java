/*
 * List row for a favorite comic with update details: name, cover, last update date, latest
 * chapter, last-read chapter and an update-state badge. Normal mode shows an icon and edit mode
 * shows a delete button. initDisplay fills the text and badge from the current item, updateButtons
 * applies the mode, and the constructor runs both. setListItem stores an item and redraws it,
 * while setFavoriteListItem only stores it until initDisplay is called.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

public class FavoriteUpdateView extends LinearLayout {
	/** 普通模式 */
	public static final int MODE_NORMAL = 0;
	/** 编辑模式 */
	public static final int MODE_EDIT = 1;

	@SuppressWarnings("unused")
	private static final String TAG = FavoriteUpdateView.class.getSimpleName();

	// 收藏列表
	FavoriteListItem item = null;
	/**
	 * 漫画名称
	 */
	private TextView nameTv = null;
	/**
	 * 漫画封面
	 */
	public ImageView coverIv = null;
	/**
	 * 更新状态
	 */
	private ImageView stateIv = null;
	/**
	 * 更新时间
	 */
	private TextView updateTimeTv = null;
	/**
	 * 最后更新一话
	 */
	private TextView updateChapterTv = null;
	/**
	 * 读到第几话
	 */
	private TextView readChapterTv = null;
	/**
	 * 普通模式下会显示的一个小图标
	 */
	private ImageView icNormalIv = null;
	/**
	 * 删除按钮
	 */
	private Button deleteBtn = null;

	// 显示的状态
	private int mode = MODE_NORMAL;

	/**
	 * 删除按钮事件处理函数
	 */
	Editable.EditClickListner deleteClickListener = null;

	/**
	 * 构造方法 在activity创建子控件
	 */
	public FavoriteUpdateView(Context context, FavoriteListItem item) {
		super(context);
		// 初始化变量
		this.item = item;
		// 创建子控件
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.listview_favorite_update, this);
		// All lookups come before updateButtons and initDisplay, which write to these views.
		nameTv = (TextView) findViewById(R.id.name);
		coverIv = (ImageView) findViewById(R.id.cover);
		stateIv = (ImageView) findViewById(R.id.update_state);
		updateTimeTv = (TextView) findViewById(R.id.update_time);
		updateChapterTv = (TextView) findViewById(R.id.update_chapter_name);
		readChapterTv = (TextView) findViewById(R.id.read_chapter_name);
		deleteBtn = (Button) findViewById(R.id.delete);
		icNormalIv = (ImageView) findViewById(R.id.ic_normal);
		// 根据显示模式切换普通图标和删除按钮的显示状态
		updateButtons();
		initDisplay();
		deleteBtn.setOnClickListener(new FavoriteUpdateViewClickListener(this));
	}

	/**
	 * 给FavoriteUpdateView设置要显示的内容
	 * @param item 漫画对象
	 */
	public void setFavoriteListItem(FavoriteListItem item) {
		// Nothing on screen changes here; call initDisplay or use setListItem to show the new
		// item.
		this.item = item;
	}

	/**
	 * 设置删除按钮事件处理函数
	 * @param deleteClickListener 事件处理函数
	 */
	public void setDelteClickListener(
			Editable.EditClickListner deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	/**
	 * 初始化显示
	 */
	public void initDisplay() {
		// 初始化名字文本框
		nameTv.setText(item.getName());
		// 初始化最后更新时间
		// 更新时间以秒为单位，转成毫秒后格式化
		String createDate = DataTypeUtils.getTimeYMD(((long) item
				.getLastUpdateTime()) * 1000L);
		// The cast to long happens before the multiplication, so a seconds value such as
		// 1,500,000,000 yields 1,500,000,000,000 ms instead of overflowing int.
		updateTimeTv.setText(createDate);
		// 初始化最后更新一话
		updateChapterTv.setText(item.getLastUpdateChapterName());
		String lastReadChapterName = item.getLastReadChapterName();
		// When DataTypeUtils.isEmpty reports the name empty, 无 is shown instead of a blank field.
		if (DataTypeUtils.isEmpty(lastReadChapterName)) {
			lastReadChapterName = "无";
		}
		// 初始化最后阅读一话
		readChapterTv.setText(lastReadChapterName);
		// 初始化漫画状态
		int changeState = item.getChangeState();
		// 2 shows the update badge, 1 shows the unread badge and 0 hides the badge. Any other
		// value leaves the badge as the previous item set it, which matters when the row is
		// reused.
		if (changeState == 2) {
			stateIv.setVisibility(View.VISIBLE);
			stateIv.setImageResource(R.drawable.ic_update);
		} else if (changeState == 1) {
			stateIv.setVisibility(View.VISIBLE);
			stateIv.setImageResource(R.drawable.no_read_ic);
		} else if (changeState == 0) {
			stateIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据显示模式切换普通状态按钮和删除按钮的显示状态
	 */
	private void updateButtons() {
		// Values other than the two modes would change nothing, but setViewModel clamps first and
		// the field starts at MODE_NORMAL.
		if (mode == MODE_NORMAL) {
			// 普通模式时，显示普通图标，隐藏删除按钮
			icNormalIv.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
		} else if (mode == MODE_EDIT) {
			// 编辑模式时，隐藏普通图标，显示删除按钮；
			icNormalIv.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 给FavoriteUpdateView设置要显示的内容并刷新显示
	 * @param listItem 漫画对象
	 */
	public void setListItem(FavoriteListItem listItem) {
		// 初始化item内容
		this.item = listItem;
		initDisplay();
	}

	/**
	 * 设置视图显示状态。
	 * @param toMode 接受MODE_NORMAL和MODE_EDIT两个值，超出范围时取最近的有效值
	 */
	public void setViewModel(int toMode) {
		// Example: -1 becomes MODE_NORMAL and 7 becomes MODE_EDIT.
		if (toMode < MODE_NORMAL) {
			toMode = MODE_NORMAL;
		}
		if (toMode > MODE_EDIT) {
			toMode = MODE_EDIT;
		}
		mode = toMode;
		updateButtons();
	}

	/**
	 * 获取漫画id
	 */
	public int getComicId() {
		return item.getId();
	}
	
	private String loadingUrl = null;
	
	public String getCoverURL(){
		return item.getCover();
	}
	
	public void startLoading(){
		// Snapshot of the current cover. setListItem does not refresh it, so after a swap it can
		// differ from getCoverURL until startLoading or stopLoad runs again.
		loadingUrl = item.getCover();
	}
	
	public void stopLoad() {
		loadingUrl = null;
	}
	
	public String getLoadingComicURL() {
		return loadingUrl;
	}
}
