/*
 * Classify menu screen. It inflates a grid of up to 25 buttons and shares the host MainActivity's
 * top bar. When the activity is created, the top bar is reset to a search icon with the title
 * "分类". One ClassifyItemClickListener is attached to every button found, and a search handler is
 * set on the bar.
 */
package com.u17.comic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.activity.MainActivity;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 分类菜单：题材、读者、进度和排行，点击后进入对应的漫画列表
 */
public class ClassifyMenuFragment extends Fragment {

	static final String TAG = ClassifyMenuFragment.class.getSimpleName();

	/** 分类按钮，按钮上的文字就是漫画列表的分类名 */
	static final int[] MENU_BUTTON_IDS = new int[] { R.id.cbtn1, R.id.cbtn2, R.id.cbtn3, R.id.cbtn4, R.id.cbtn5,
			R.id.cbtn6, R.id.cbtn7, R.id.cbtn8, R.id.cbtn9, R.id.cbtn10, R.id.cbtn11, R.id.cbtn12, R.id.cbtn13,
			R.id.cbtn14, R.id.cbtn15, R.id.cbtn16, R.id.cbtn17, R.id.cbtn18, R.id.cbtn19, R.id.cbtn20, R.id.cbtn21,
			R.id.cbtn22, R.id.cbtn23, R.id.cbtn24, R.id.cbtn25 };

	private TopBar topBar;

	public ClassifyMenuFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_classify_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before setupListener, which installs its handler on the topBar field
		// that initViews sets.
		initViews();
		setupListener();
	}

	/**
	 * UI元素初始化
	 */
	public void initViews() {
		// The host activity must be a MainActivity, or this cast throws.
		topBar = ((MainActivity) getActivity()).getTopBar();
		topBar.reset();
		topBar.setRightButtonSrc(R.drawable.top_bar_search);
		topBar.setTitle("分类");
	}

	/**
	 * 注册各UI元素的事件监听器
	 */
	public void setupListener() {
		ClassifyItemClickListener itemClickListener = new ClassifyItemClickListener(this);
		for (int id : MENU_BUTTON_IDS) {
			// getView() is set by now, because onActivityCreated follows onCreateView. An id the
			// layout lacks returns null and is skipped.
			View button = getView().findViewById(id);
			if (button != null) {
				button.setOnClickListener(itemClickListener);
			}
		}
		// The shared top bar gets this fragment's search handler in place of whatever handler was
		// set before.
		topBar.setClickListner(new SearchBarClickListener(this));
	}
}
