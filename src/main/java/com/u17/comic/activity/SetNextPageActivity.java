/*
 * Lets the user pick one of two reading modes, shown as the slide and point views, and marks the
 * current one as selected. onCreate attaches a click listener to each view and then calls
 * updateSelection, which reads Config.isNextPage to decide which view to select.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 漫画阅读模式Activity
 * 
 * 任务:<br>
 * <li>处理头部的点击事件.<br>
 * <li>处理阅读模式状态点击事件:更新选中状态.<br>
 *
 */
public class SetNextPageActivity extends BaseActivity {

	private ViewGroup slidePage = null;
	private ViewGroup pointPage = null;
	private TopBar topBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_next_page_model);
		slidePage = (ViewGroup) findViewById(R.id.slide_page);
		pointPage = (ViewGroup) findViewById(R.id.point_page);
		topBar = (TopBar) findViewById(R.id.top_bar);

		topBar.setClickListner(new SetNextPageTopBarClickListener(this));

		slidePage.setOnClickListener(new SetNextPageEnableClickListener(this));
		pointPage.setOnClickListener(new SetNextPageDisableClickListener(this));
		updateSelection();
	}

	/**
	 * After each call exactly one view is selected: slidePage when isNextPage is true, and
	 * pointPage otherwise.
	 */
	final void updateSelection() {
		if (Config.getInstance().isNextPage(this)) {
			slidePage.setSelected(true);
			pointPage.setSelected(false);
		} else {
			pointPage.setSelected(true);
			slidePage.setSelected(false);
		}
	}

}
