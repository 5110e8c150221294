/*
 * Lets the reader choose between horizontal and vertical reading mode, shown as two selectable
 * layouts. onCreate wires the top bar and both layouts to their click listeners, then
 * applyReadMode marks the layout that matches the mode stored in Config.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 阅读设置页面，设置阅读模式（横向/纵向）
 */
public class ReadModelActivity extends BaseActivity {

	private static final String TAG = ReadModelActivity.class.getSimpleName();
	
	/**
	 * 横向布局
	 */
	private ViewGroup horizontalView = null;
	
	/**
	 * 纵向布局
	 */
	private ViewGroup verticalView = null;
	
	/**
	 * 顶部信息条
	 */
	private TopBar topBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_model);
		//ui初始化
		horizontalView = (ViewGroup) findViewById(R.id.horizatal);
		verticalView = (ViewGroup) findViewById(R.id.vertical);
		topBar = (TopBar) findViewById(R.id.top_bar);
		//设置事件绑定
		topBar.setClickListner(new ReadModelTopBarListener(this));
		horizontalView.setOnClickListener(new ReadHorizontalOnClickListener(this));
		verticalView.setOnClickListener(new ReadVerticalOnClickListener(this));
		
		//设置选中状态
		applyReadMode();
	}

	/**
	 * 设置阅读模式选中状态，目前只有两种，直接使用布尔值
	 */
	final void applyReadMode() {
		// Both views are set on every call, so exactly one layout ends up selected, and calling
		// this again after the stored mode changes refreshes the display.
		if (Config.getInstance().isReadHorizatal(this)) {
			horizontalView.setSelected(true);
			verticalView.setSelected(false);
		} else {
			verticalView.setSelected(true);
			horizontalView.setSelected(false);
		}
	}
}
