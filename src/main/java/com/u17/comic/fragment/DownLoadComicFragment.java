/*
 * Runs the download screen as a two-page ViewPager, with in-progress tasks at index 0 and finished
 * comics at index 1, and keeps the activity's shared top bar button text in step with whichever
 * page is visible. initViews builds the page views and must run before setupListener, which
 * attaches a listener to the loading page. onResume binds the finished page to the shared single
 * data strategy and builds a fresh ComicInfoManager; onPause and onDestroyView clear that
 * strategy. The download callbacks update the manager's lists and redraw only a page that is
 * visible.
 */
package com.u17.comic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.adapter.ViewPageAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.pageview.DownLoadLoadedPageView;
import com.u17.comic.pageview.DownLoadLoadingPageView;
import com.u17.comic.pageview.PageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TitleBarTwo;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;

public class DownLoadComicFragment extends Fragment {
	private static final String TAG = DownLoadComicFragment.class
			.getSimpleName();
	/**
	 * Read once when the fragment is constructed; it only gates the ULog record in onLoadPauseAll.
	 */
	private boolean debugEnabled = ULog.isDebugDownLoadComicFragment;

	/**
	 * Kept so initViews can look up the title bar and pager inside the inflated layout.
	 */
	private View rootView;
	/** 下载中的页面 */
	DownLoadLoadingPageView loadingPageView = null;
	/** 下载完成的页面 */
	DownLoadLoadedPageView loadedPageView = null;
	/** 顶部状态栏 */
	TopBar topBar = null;
	/** 顶部下载状态标题栏 */
	TitleBarTwo titleBar = null;
	/** 下载管理和已下载 页面切换 */
	ViewPager viewPager = null;
	/** 当前界面索引 0代表下载管理 1代表已下载 */
	int currentPageIndex = 1;
	/** 页面合集 */
	ArrayList<PageView> pageViews = null;
	/** 下载 数据管理 */
	ComicInfoManager comicInfoManager = null;
	/** 右侧按钮 */
	String rightButtonText = "全部开始";

	/** 暂停全部下载任务 */
	static void pauseAllLoads(DownLoadComicFragment fragment) {
		// Only sends the "pauseall" command; the button text changes later, in onLoadPauseAll.
		AppUtil.startComicLoadService(fragment.getActivity(), "pauseall");
	}

	/** 开始全部下载任务，没有未完成的任务时给出提示 */
	static void startAllLoads(DownLoadComicFragment fragment) {
		// comicInfoManager is created in onResume, so this must not be called before the first
		// onResume.
		if (DataTypeUtils.isEmpty(fragment.comicInfoManager.getNoComComicInfos())) {
			((BaseActivity) fragment.getActivity())
					.displayToast("没有需要开始的下载任务");
		} else {
			AppUtil.startComicLoadService(fragment.getActivity(), "startall");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_download_comic, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This order is required: setupListener dereferences loadingPageView, which initViews
		// creates.
		initViews(savedInstanceState);
		setupListener();

	}

	public void initViews(Bundle savedInstanceState) {
		topBar = ((MainActivity)getActivity()).getTopBar();
		topBar.reset();
		topBar.setRightButtonText("全部开始");
		topBar.setTitle("下载");
		titleBar = (TitleBarTwo) rootView.findViewById(R.id.title_bar);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_page);

		if (savedInstanceState != null) {
			// Bundle.getInt returns 0 when the key is absent, which selects the
			// download-management page.
			currentPageIndex = savedInstanceState.getInt("currentpageindex");
		}

		int currentIndex = currentPageIndex;
		// Page views are built only when none exist; onDestroyView nulls pageViews, so a recreated
		// view builds a new pair.
		if (pageViews == null || pageViews.size() == 0) {
			pageViews = new ArrayList<PageView>();

			loadingPageView = new DownLoadLoadingPageView(getActivity());
			pageViews.add(loadingPageView);

			loadedPageView = new DownLoadLoadedPageView(getActivity());
			// Needs loadedPageView to exist already, so it sits between the creation and the add.
			setupDataStrategy();

			pageViews.add(loadedPageView);
		}

		viewPager.setAdapter(new ViewPageAdapter(pageViews));
		viewPager.setCurrentItem(currentIndex);
		// currentIndex must be 0 or 1; any other saved value makes get throw.
		PageView current = pageViews.get(currentIndex);
		current.onCreate(null);
		current.visible();
		titleBar.goToPage(currentPageIndex);

		updateTopBarText();

	}

	/**
	 * If neither page reports visible, the button keeps its current text.
	 */
	public void updateTopBarText() {
		if (loadingPageView.isVisible()) {
			topBar.setRightButtonText(rightButtonText);
		} else if (loadedPageView.isVisible()) {
			boolean isEditable = loadedPageView.isEditable();
			if (isEditable) {
				topBar.setRightButtonText("取消");
			} else {
				topBar.setRightButtonText("编辑");
			}
		}

	}

	public void setupListener() {
		loadingPageView.setDeleteLoadingListener(new DeleteLoadingAdapter(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		topBar.setClickListner(new DownLoadTopBarListener(this));
		titleBar.setTitleBarClickListener(new TitleBarTabListener(this));
		// For example, a downLoadCount of 2 gives "全部暂停". The value only shows on the next
		// updateTopBarText call, since initViews has already set the text.
		rightButtonText = (Config.downLoadCount == 0) ? "全部开始" : "全部暂停";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the strategy that onPause cleared.
		setupDataStrategy();
		loadedPageView.notifyVisitorChanged();

		loadingPageView.notifyDataChanged();
		// A new manager is built on every resume, so list state is reloaded through initData
		// rather than kept across pauses.
		comicInfoManager = new ComicInfoManager();
		comicInfoManager.initData(new DownLoadResultCallback(this),
				U17Comic.getSingleDataStrategy());
	}

	@Override
	public void onPause() {
		clearDataStrategy();
		super.onPause();
	}

	private void setupDataStrategy() {
		loadedPageView.setDataVisitStrategy(U17Comic.getSingleDataStrategy());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentpageindex", currentPageIndex);

	}

	// =====下载 监听=====

	/**
	 * 下载开始回调
	 * 
	 * @param downLoadTask
	 */
	public void onLoadStart(DownLoadTask downLoadTask) {
		// The list is redrawn only when updateLoadingTask returns false.
		boolean needNotify = !comicInfoManager.updateLoadingTask() ? true
				: false;
		if (needNotify && loadingPageView.isVisible()) {
			loadingPageView.notifyDataChanged();
		}
	}

	/**
	 * 下载进度回调
	 * 
	 * @param downLoadTask
	 */
	public void onLoadProcess(DownLoadTask downLoadTask) {
		if (loadingPageView.isVisible()) {
			// Progress only refreshes the visible list; the manager's lists are left unchanged.
			loadingPageView.notifyDataFresh();
		}
	}

	/**
	 * 下载停止回调
	 * 
	 * @param downLoadTask
	 */
	public void onLoadPause(DownLoadTask downLoadTask) {
		boolean needNotify = !comicInfoManager.updateLoadingTask() ? true
				: false;
		if (needNotify && loadingPageView.isVisible()) {
			loadingPageView.notifyDataChanged();
		}
	}

	/**
	 * 全部暂停回调
	 * 
	 */
	public void onLoadPauseAll() {
		if (debugEnabled) {
			ULog.record(TAG + " onLoadPauseAll()", "pauseall executed");
		}
		// Changing the stored text alone is not enough; updateTopBarText is what pushes it to the
		// bar.
		rightButtonText = "全部开始";
		updateTopBarText();
		((MainActivity) getActivity()).notifyBottomBar();
		if (loadingPageView.isVisible()) {
			loadingPageView.notifyDataFresh();
		}

	}

	/**
	 * 全部开始回调(尚未开始下载的执行操作)
	 * 
	 */
	public void onLoadStartAll() {
		// Both the loading and waiting lists are refreshed before the redraw, so the page shows
		// their new state.
		comicInfoManager.updateLoadingTask();
		comicInfoManager.updateWaitingTask();
		if (loadingPageView.isVisible()) {
			loadingPageView.notifyDataChanged();
		}
		rightButtonText = "全部暂停";
		updateTopBarText();
		((MainActivity) getActivity()).notifyBottomBar();

	}

	/**
	 * 下载失败回调
	 * 
	 * @param downLoadTask
	 * @param error
	 */
	public void onLoadError(DownLoadTask downLoadTask, String error) {
		// The check comes first because the toast needs the host activity.
		if (!isDetached()) {
			((BaseActivity) getActivity()).displayToast(error);
			comicInfoManager.updateLoadingTask();
			comicInfoManager.updateWaitingTask();
			if (loadingPageView.isVisible()) {
				loadingPageView.notifyDataChanged();
			}

		}

	}

	/**
	 * 下载完成回调
	 * 
	 * @param downLoadTask
	 */
	public void onLoadCompelete(DownLoadTask downLoadTask) {
		// add in datas
		comicInfoManager.addLoadComTask(downLoadTask);
		if (loadingPageView.isVisible()) {
			LoadViewComicInfo loadingComicInfo = comicInfoManager
					.getLoadingComicInfo();
			int comicId = downLoadTask.getComicId();

			// A downLoadCount of 0 means nothing is still downloading, so the button goes back to
			// "全部开始".
			if (Config.downLoadCount == 0) {// 全部完成
				rightButtonText = "全部开始";
				updateTopBarText();
				boolean isComicInNoComList = isComicInNoComList(comicId);
				// The finished comic is removed from the loading list only if none of its chapters
				// are still unfinished.
				if (!isComicInNoComList) {
					comicInfoManager.removeComicInfo(comicId);
				}
			} else {
				// While downloads continue, the comic currently being loaded is kept even if one
				// of its tasks finished.
				if (loadingPageView != null && loadingComicInfo != null
						&& comicId != loadingComicInfo.getComicId()) {
					boolean isComicInNoComList = isComicInNoComList(comicId);
					if (!isComicInNoComList) {
						comicInfoManager.removeComicInfo(comicId);
					}
				}

			}
			loadingPageView.notifyDataChanged();
		}

		// The finished page refreshes independently of the loading page, since either may be the
		// visible one.
		if (loadedPageView.isVisible()) {
			loadedPageView.notifyDataFresh();
		}
	}

	/**
	 * Linear scan of the unfinished list; returns false when there is no manager yet or the list
	 * has no match.
	 */
	private boolean isComicInNoComList(int comicId) {
		if (comicInfoManager != null) {
			java.util.List<LoadViewComicInfo> noComComicInfos = comicInfoManager
					.getNoComComicInfos();
			for (LoadViewComicInfo loadViewComicInfo : noComComicInfos) {
				if (loadViewComicInfo.getComicId() == comicId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Static because it acts only on the application-wide strategy, not on fragment state.
	 */
	private static void clearDataStrategy() {
		// 本地访问下载页面用的数据接口
		U17Comic.getSingleDataStrategy().clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDataStrategy();

		// Dropping the views lets the next initViews rebuild them against the new activity.
		loadedPageView = null;
		loadingPageView = null;
		if (viewPager != null) {
			viewPager = null;
		}

		if (pageViews != null) {
			pageViews = null;
		}

	}

}
