/*
 * Hosts a ViewPager of three SingleComicList pages for one category. Each page uses a different
 * condition (1, 2, 3) and shares the pageType and pageTypeValue from this fragment's arguments.
 * The fragment is retained, so the adapter and its page definitions are built once, on the first
 * onActivityCreated, and reused when the view is recreated. The title bar and pager are linked
 * through listeners in both directions. onResume clears the shared visit strategy and moves the
 * pager to the tab the title bar has selected.
 */
package com.u17.comic.fragment.classify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.U17Comic;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TitleBar;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;

/**
 * 分类榜单主框架
 */
public class ThreeComicList extends BaseFragment {

	private static String fragmentTag = ThreeComicList.class.getSimpleName();
	TitleBar titleBar;
	ViewPager viewPager;
	private String pageType;
	private int pageTypeValue;
	private VisitStrategy visitStrategy;
	private ViewPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps pagerAdapter alive across configuration changes, which is
		// why it is only created when null below.
		setRetainInstance(true);
		visitStrategy = U17Comic.getSingleDataStrategy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pageview_classify_mutiple, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar = (TitleBar)getView().findViewById(R.id.title_bar);
		viewPager = (ViewPager)getView().findViewById(R.id.view_page);
		Bundle args = getArguments();
		// These must be read before the adapter is built, because its constructor copies pageType
		// and pageTypeValue into each PageInfo's Bundle. On later calls the existing adapter keeps
		// the values from its first construction.
		pageType = args.getString("pageType");
		pageTypeValue = args.getInt("pageTypeValue");
		titleBar.setTitleBarClickListener(new ThreeComicTitleClickListener(this));
		
		if(pagerAdapter == null) {
			pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity());
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setDrawingCacheEnabled(true);
		// With three pages, a limit of 2 keeps every page's fragment alive whichever one is
		// showing.
		viewPager.setOffscreenPageLimit(2);
		
		viewPager.setOnPageChangeListener(new ThreeComicPageChangeListener(this));
		titleBar.setTitleBarClickListener(new ThreeComicTabClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		visitStrategy.clear();
		// The title bar's selected index is used directly as the pager position, so tab order in
		// the title bar must match the order of pageInfos.
		viewPager.setCurrentItem(titleBar.getCurSelectNum());
	}

	@Override
	protected String getFragmentTagStr() {
		return fragmentTag;
	}

	@Override
	protected boolean isDebugable() {
		return false;
	}
	
	/**
	 * viewPage数据体
	 */
	public static class PageInfo{
		
		/**
		 * Passed to SingleComicList under the key "pageCondition". The adapter uses 1, 2 and 3.
		 */
		private int pageCondition;
		
		private String pageTitle;
		
		private Bundle bundle;
		
		private String pageType;
		
		private int pageTypeValue;
		
		public PageInfo(int pageCondition, String pageTitle, String pageType, int pageTypeValue) {
			this.pageCondition = pageCondition;
			this.pageTitle = pageTitle;
			this.pageType = pageType;
			this.pageTypeValue = pageTypeValue;
			// The Bundle is built once here and returned as is by getBundle. Every page fragment
			// created for this PageInfo therefore gets these same three keys as its arguments.
			bundle = new Bundle();
			bundle.putString("pageType", this.pageType);
			bundle.putInt("pageTypeValue", this.pageTypeValue);
			bundle.putInt("pageCondition", this.pageCondition);
		}
		
		public String getPageTitle(){
			return pageTitle;
		}
		
		public Bundle getBundle(){
			return bundle;
		}
	}
	
	/**
	 * viewPage的适配器
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		
		/**viewPager的bean数据**/
		private ArrayList<PageInfo> pageInfos;
		
		/**Context**/
		private Context context;

		/**
		 * Reads the outer fragment's pageType and pageTypeValue at construction time, so those
		 * fields must already be set.
		 */
		public ViewPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
			pageInfos = new ArrayList<PageInfo>();
			pageInfos.add(new PageInfo(1, "推荐", pageType, pageTypeValue));
			pageInfos.add(new PageInfo(2, "最热", pageType, pageTypeValue));
			pageInfos.add(new PageInfo(3, "最新", pageType, pageTypeValue));
		}
	
		/**
		 * Positions 0 to 2 map to pageInfos in order. Each call creates a new SingleComicList
		 * whose arguments are that page's Bundle. FragmentStatePagerAdapter calls this when a
		 * position has no existing fragment.
		 */
		@Override
		public Fragment getItem(int position) {
			if(pageInfos==null || pageInfos.size()==0){
				throw new RuntimeException("PageAdapter is not correctlly inited!");
			}
			
			//取出当前page数据
			PageInfo pageInfo = pageInfos.get(position);
			
			//调取单一数据源来源
			return Fragment.instantiate(context, SingleComicList.class.getName(), pageInfo.getBundle());
		}

		@Override
		public int getCount() {
			// Always 3, since the list is filled only in the constructor.
			return pageInfos.size();
		}

	}

}
