/*
 * Shows the comic list for a category title given in the launching intent's "tag" extra. Static
 * tables turn the title into a page type and a numeric value. Sort titles get the SingleComicList
 * fragment and every other type gets ThreeComicList, each receiving the type and value as
 * arguments. A new intent reaching the running activity rebuilds the fragment, and each resume
 * points the inherited image fetcher at the cover cache.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.u17.comic.U17Comic;
import com.u17.comic.fragment.classify.SingleComicList;
import com.u17.comic.fragment.classify.ThreeComicList;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;

import java.util.HashMap;

/**
 * 分类界面（分类点击后跳转列表界面）
 */
public class ComicListActivity extends BaseActivity {

	private static final String logTag = ComicListActivity.class
			.getSimpleName();
	/**
	 * Maps each known category title to the query kind it belongs to: theme, cate, serial or sort.
	 */
	private static final HashMap<String, String> pageTypeByTitle = new HashMap<String, String>();
	/**
	 * Numeric value sent with the page type for the same title; values repeat across kinds, so 少年
	 * and 搞笑 are both 1 and are told apart only by their page type.
	 */
	private static final HashMap<String, Integer> pageTypeValueByTitle = new HashMap<String, Integer>();
	/**
	 * Keys are the fragment tags chosen in showPageFragment; values are class names handed to
	 * Fragment.instantiate.
	 */
	private static final HashMap<String, String> fragmentClassByType = new HashMap<String, String>();
	private FrameLayout fragmentContainer;
	private FragmentManager fragmentManager;
	private TopBar topBar;
	private String currentTag = "";
	private boolean debug = ULog.isDebugComicListActivity;

	static {
		pageTypeByTitle.put("搞笑", "theme");
		pageTypeByTitle.put("魔幻", "theme");
		pageTypeByTitle.put("生活", "theme");
		pageTypeByTitle.put("恋爱", "theme");
		pageTypeByTitle.put("动作", "theme");
		pageTypeByTitle.put("科幻", "theme");
		pageTypeByTitle.put("战争", "theme");
		pageTypeByTitle.put("推理", "theme");
		pageTypeByTitle.put("恐怖", "theme");
		pageTypeByTitle.put("同人", "theme");
		pageTypeByTitle.put("少年", "cate");
		pageTypeByTitle.put("少女", "cate");
		pageTypeByTitle.put("耽美", "cate");
		pageTypeByTitle.put("四格绘本", "cate");
		pageTypeByTitle.put("连载中", "serial");
		pageTypeByTitle.put("已完结", "serial");
		pageTypeByTitle.put("章节", "sort");
		pageTypeByTitle.put("总人气", "sort");
		pageTypeByTitle.put("周人气", "sort");
		pageTypeByTitle.put("月票", "sort");
		pageTypeByTitle.put("更新", "sort");
		pageTypeByTitle.put("收藏", "sort");
		pageTypeByTitle.put("吐槽", "sort");
		pageTypeByTitle.put("评分", "sort");
		pageTypeByTitle.put("体育", "theme");

		pageTypeValueByTitle.put("搞笑", 1);
		pageTypeValueByTitle.put("魔幻", 2);
		pageTypeValueByTitle.put("生活", 3);
		pageTypeValueByTitle.put("恋爱", 4);
		pageTypeValueByTitle.put("动作", 5);
		pageTypeValueByTitle.put("科幻", 6);
		pageTypeValueByTitle.put("战争", 7);
		pageTypeValueByTitle.put("推理", 9);
		pageTypeValueByTitle.put("恐怖", 11);
		pageTypeValueByTitle.put("同人", 12);
		pageTypeValueByTitle.put("少年", 1);
		pageTypeValueByTitle.put("少女", 2);
		pageTypeValueByTitle.put("耽美", 3);
		pageTypeValueByTitle.put("四格绘本", 4);
		pageTypeValueByTitle.put("连载中", 0);
		pageTypeValueByTitle.put("已完结", 1);
		pageTypeValueByTitle.put("章节", 1);
		pageTypeValueByTitle.put("总人气", 9);
		pageTypeValueByTitle.put("周人气", 7);
		pageTypeValueByTitle.put("月票", 23);
		pageTypeValueByTitle.put("更新", 0);
		pageTypeValueByTitle.put("收藏", 4);
		pageTypeValueByTitle.put("吐槽", 3);
		pageTypeValueByTitle.put("评分", 5);
		pageTypeValueByTitle.put("体育", 8);

		fragmentClassByType.put("single", SingleComicList.class.getName());
		fragmentClassByType.put("multi", ThreeComicList.class.getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_classify);
		// Restores the saved title, but showPageFragment below replaces it with the intent's tag
		// before the top bar reads it.
		if (savedInstanceState != null) {
			currentTag = savedInstanceState.getString("tag");
		}
		fragmentManager = getSupportFragmentManager();
		showPageFragment();
		fragmentContainer = (FrameLayout) findViewById(R.id.content);
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setTitle(currentTag);
		topBar.setClickListner(new ComicListTopBarListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tag", currentTag);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fetcher is pointed back at the cover cache and placeholder
		// each time the screen returns.
		setupImageFetcher();
	}

	public void setupImageFetcher() {

		FileCache cache = U17Comic.getCoverCache();
		mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		mImageFetcher.setLocalCacheFile(cache);
		mImageFetcher.setIsCacheableDrawble(true);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in showPageFragment would still return the first intent and
		// the old list would be rebuilt.
		setIntent(intent);
		showPageFragment();
	}

	private void showPageFragment() {
		currentTag = getIntent().getStringExtra("tag");
		String currentType = pageTypeByTitle.get(currentTag);
		// A tag missing from this map gives null, and unboxing it to int throws
		// NullPointerException, so the extra must be one of the keys above.
		int currentTypeValue = pageTypeValueByTitle.get(currentTag);
		String fragmentTag;
		// Example: 月票 maps to sort and 23, giving SingleComicList with pageType sort and
		// pageTypeValue 23; 少女 maps to cate and 2, giving ThreeComicList.
		if (!currentType.equals("sort")) {
			fragmentTag = "multi";
		} else {
			fragmentTag = "single";
		}
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		String dynaFragmentClass = fragmentClassByType.get(fragmentTag);
		Fragment existedFragment = fragmentManager
				.findFragmentByTag(fragmentTag);
		Bundle args = new Bundle();
		args.putString("pageType", currentType);
		args.putInt("pageTypeValue", currentTypeValue);
		// A new fragment is always built, so any list already held under this tag is dropped by
		// the replace below.
		existedFragment = Fragment.instantiate(this, dynaFragmentClass, args);
		fragmentTransaction.replace(R.id.content, existedFragment, fragmentTag);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
