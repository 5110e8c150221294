/*
 * Runs the search screen, where a hot-tag page and a search-result page lie over each other in one
 * container. onCreate wires the edit box, buttons and suggestion list, builds both page views and
 * binds their data strategies before either view's onCreate runs. It then restores which view was
 * showing from the saved "displayViewNo" value. onResume binds the strategies again and notifies
 * both views, while onPause and finish clear U17Comic's single data strategy, so every pause needs
 * a matching rebind on resume.
 */
package com.u17.comic.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.u17.comic.U17Comic;
import com.u17.comic.pageview.HotTagPageView;
import com.u17.comic.pageview.SearchListPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.ScrollTextList;
import com.u17.comic.ui.TopBarButton;
import com.u17.core.cache.FileCache;

/**
 * 
 * 这个类实现了漫画搜索Activity的主体功能：<br>
 * <li>搜索编辑框<br>
 * <li>热门标签区域<br>
 * <li>搜索列表区域<br>
 * 整个界面使用2个PageView相互覆盖.<br>
 * 
 */
public class SearchActivity extends BaseActivity {
	private final static String TAG = SearchActivity.class.getSimpleName();

	private TopBarButton backButton = null;
	private TopBarButton searchButton = null;
	EditText searchEdit = null;
	ImageView clearButton = null;
	private ViewGroup clearContainer = null;

	/**
	 * 承载PageView的容器
	 */
	private ViewGroup pageviewContainer = null;
	HotTagPageView hotTagPageView = null;
	SearchListPageView searchListPageView = null;

	/** 搜索建议框 */
	ScrollTextList scrollTextList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Stays 0 only on a fresh start, because onSaveInstanceState never writes 0.
		int displayViewNo = 0;
		backButton = (TopBarButton) findViewById(R.id.back_btn);
		searchButton = (TopBarButton) findViewById(R.id.search_btn);
		searchEdit = (EditText) findViewById(R.id.search);
		clearButton = (ImageView) findViewById(R.id.clear);
		clearContainer = (ViewGroup) findViewById(R.id.clear_container);
		pageviewContainer = (ViewGroup) findViewById(R.id.pageview_container);
		scrollTextList = (ScrollTextList) findViewById(R.id.scroll_text_list);

		scrollTextList.setTextClickLisener(new SearchSuggestionClickListener(this));

		searchEdit.setOnClickListener(new SearchBoxToggleClickListener(this));
		backButton.setOnClickListener(new SearchBackClickListener(this));
		searchButton.setOnClickListener(new SearchSubmitClickListener(this));
		clearContainer.setOnClickListener(new SearchClearClickListener(this));
		pageviewContainer.setOnClickListener(new SearchHideSuggestionClickListener(this));

		hotTagPageView = new HotTagPageView(this, pageviewContainer);
		hotTagPageView.setOnTagClickListner( new SearchHotTagClickListener(this));

		searchListPageView = new SearchListPageView(this, pageviewContainer);
		// Strategies are bound here as well as in onResume, because each page view's onCreate
		// below may start work before onResume runs.
		bindStrategies();

		if (savedInstanceState != null) {
			displayViewNo = savedInstanceState.getInt("displayViewNo", 0);
		}

		// On a fresh start only the hot-tag view is created and shown; searchListPageView.onCreate
		// is not called in this case.
		if (displayViewNo == 0) {
			hotTagPageView.onCreate(savedInstanceState);
			hotTagPageView.visible();
			clearButton.setVisibility(View.GONE);
		}

		// A value of 1 creates both views but shows only the hot tags. For example, restoring 2
		// skips this branch and goes to the next one.
		if (displayViewNo == 1) {
			hotTagPageView.onCreate(savedInstanceState);
			hotTagPageView.visible();
			searchListPageView.onCreate(savedInstanceState);
			clearButton.setVisibility(View.GONE);
		} else if (displayViewNo == 2) {
			// The search list is created and shown, and the hot-tag view is created but not made
			// visible; this is the only case that shows the clear button.
			searchListPageView.onCreate(savedInstanceState);
			searchListPageView.visible();
			hotTagPageView.onCreate(savedInstanceState);
			clearButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		// 初始化成员的数据
		mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		mImageFetcher.setIsCacheableDrawble(true);
		FileCache imageCache = U17Comic.getCoverCache();
		mImageFetcher.setLocalCacheFile(imageCache);
		// onPause cleared the strategy, so it has to be bound again before the views are told that
		// their visitor changed.
		bindStrategies();
		hotTagPageView.notifyVisitorChanged();
		searchListPageView.notifyVisitorChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		clearStrategy();
		super.onPause();
	}

	/**
	 * Both views get whatever U17Comic.getSingleDataStrategy returns, and only the search list
	 * also gets the image fetcher.
	 */
	private void bindStrategies() {
		hotTagPageView.setDataVisitStrategy(U17Comic.getSingleDataStrategy());
		searchListPageView.setDataVisitStrategy(U17Comic.getSingleDataStrategy());
		searchListPageView.setImageVistStrategy(mImageFetcher);
	}

	/**
	 * Called from both onPause and finish, so leaving through finish can clear the strategy twice.
	 */
	private static void clearStrategy() {
		U17Comic.getSingleDataStrategy().clear();
	}

	@Override
	protected void onDestroy() {
		if (hotTagPageView != null) {
			hotTagPageView.onDestroy();
		}
		if (searchListPageView != null) {
			searchListPageView.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Starts at 1. A visible search list overrides it with 2 because it is checked last, and
		// if neither view is visible the saved value stays 1.
		int displayViewNo = 1;
		super.onSaveInstanceState(outState);
		if (hotTagPageView != null) {
			hotTagPageView.onSaveInstanceState(outState);
			if (hotTagPageView.isVisible()) {
				displayViewNo = 1;
			}

		}
		if (searchListPageView != null) {
			searchListPageView.onSaveInstanceState(outState);
			if (searchListPageView.isVisible()) {
				displayViewNo = 2;
			}
		}
		outState.putInt("displayViewNo", displayViewNo);
	}

	@Override
	public void finish() {
		clearStrategy();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Build.VERSION.SDK_INT > 1) {
			 // The roll and roll_down animation pair is applied after the default back handling
			 // has run.
			 overridePendingTransition(R.anim.roll,R.anim.roll_down );
		} 
	}

}
