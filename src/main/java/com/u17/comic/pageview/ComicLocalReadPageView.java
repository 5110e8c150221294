/*
 * Shows one chapter of locally stored comic images in a swipeable image container, and adds itself
 * to or removes itself from a parent container when shown or hidden. setData gives the chapter's
 * file paths to an adapter and picks the first image to show. Page-turn calls are passed on to the
 * container, which reports edge, viewport and display events through helper listeners built with
 * this view. A chapter change goes out through ChapterChangeListener with a target image index,
 * where Integer.MAX_VALUE means the last page. onResume and onPause register and unregister a
 * battery-change receiver and tell the displayed image it entered or left the viewport.
 */
package com.u17.comic.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.comic.activity.ComicLocalReadActivity;
import com.u17.comic.adapter.ComicLocalImageAdapter;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ComicLocalImageContainerView;
import com.u17.comic.ui.read.ComicLocalImageTouchContainer;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

import java.io.File;
import java.util.List;

public class ComicLocalReadPageView extends BasePageView implements
		DataVisitorPageView, ImageVisitorPageView {
	private final static String TAG = ComicLocalReadPageView.class
			.getSimpleName();
	private ComicLocalImageTouchContainer imageContainer = null;
	private boolean debug = ULog.isDebugComicLocalReadPageView;
	private ViewGroup infoParent = null;
	private TextView infoTitle = null;
	ViewGroup infoBar = null;
	TextView infoBarText = null;
	private ImageTouchProgressUnit progressUnit = null;
	ComicLocalImageAdapter imageAdapter = null;
	private ViewGroup container = null;
	/**
	 * The image index the container opens at. setData may replace it, as traced there.
	 */
	private int initialPosition = 0;
	/**
	 * Zero-based. updateInfoBar shows it plus one.
	 */
	int currentPage = 0;
	private List<String> imagePaths;
	List<String> chapterPaths;
	String chapterName;
	int chapterIndex;
	ComicLocalReadActivity activity;

	ComicLocalImageTouchContainer.OnViewPortListener viewPortListener = null;
	ComicLocalImageContainerView.OnComicImageDisplayListener displayListener = null;

	String batteryLevel = null;// 当前电池电量
	private boolean destroyed = false;// 是否被销毁了

	/** 本地activity的上下文 */
	private Context activityContext = null;

	/** 为true时第一章在信息栏中显示为未知章节 */
	boolean firstChapterUnknown = false;

	/**
	 * 章节切换监听器
	 */
	public interface ChapterChangeListener {
		/**
		 * 切换章节
		 * 
		 * @param chapterIndex
		 *            需要加载的章节索引
		 * @param chapterName
		 *            章节名
		 * @param imageIndex
		 *            需要到达的图片索引
		 */
		public void onChangeToChapter(int chapterIndex, String chapterName,
				int imageIndex);
	}

	ChapterChangeListener chapterListener;

	/**
	 * 设置章节切换Listener
	 * 
	 * @param chapterListener
	 */
	public void setChapterChangerListener(ChapterChangeListener chapterListener) {
		this.chapterListener = chapterListener;
	}

	public ComicLocalReadPageView(ComicLocalReadActivity activity,
			ViewGroup container, int position,
			ImageTouchProgressUnit progressUnit, ImageFetcher imageFetcher,
			boolean firstChapterUnknown) {
		// Both activity fields point at the same hosting activity. The inflated layout must
		// contain the image container, the info bar and its text view.
		super(activity);
		this.activityContext = activity;
		this.activity = activity;
		this.initialPosition = position;
		this.container = container;
		this.progressUnit = progressUnit;
		this.imageFetcher = imageFetcher;
		this.firstChapterUnknown = firstChapterUnknown;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(R.layout.pageview_comic_local_read, this);
		imageContainer = (ComicLocalImageTouchContainer) findViewById(R.id.image_container); // 中间部分横向滑动图包
		infoBar = (ViewGroup) findViewById(R.id.info_bar);
		infoBarText = (TextView) findViewById(R.id.info_bar_tv);
		// The info bar starts hidden.
		infoBar.setVisibility(View.GONE);

		progressUnit.register(imageContainer); // 注册显示界面

		imageContainer.setProgressUnit(progressUnit);

		imageContainer.setOnOutImageEdgeListner(new OutImageEdgeListener2(this));
		imageContainer.setOnViewPortListener(new ViewPortListener2(this));
		imageContainer
				.setOnComicImageDisplayListener(new ComicImageDisplayListener(
						this));
	}

	/**
	 * Passes 2 to the container when reLayoutToNext is true and 1 otherwise. Does nothing if the
	 * container was not found.
	 */
	public void reLayoutImageView(boolean reLayoutToNext) {
		if (imageContainer != null) {
			if (reLayoutToNext) {
				imageContainer
						.reLayoutImageView(2);
			} else {
				imageContainer
						.reLayoutImageView(1);
			}
		}
	}

	public void setOnCenterTouchListener(ComicLocalImageTouchContainer.OnCenterTouchListener listener) {
		imageContainer.setOnCenterTouchListener(listener);
	}

	/**
	 * 探测横向滑动的时候，子控件是否可以响应，还是本控件响应
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The adapter is created on the first call only, and later calls just replace its data. Start
	 * index: with initialPosition 3, an imageIndex of -1 keeps 3. An imageIndex of
	 * Integer.MAX_VALUE with 12 images gives 11.
	 */
	public void setData(String chapterName, List<String> chapterPaths,
			int chapterIndex, List<String> filePaths, int imageIndex) {
		this.chapterName = chapterName;
		this.chapterPaths = chapterPaths;
		this.imagePaths = filePaths;
		this.chapterIndex = chapterIndex;
		if (imageAdapter == null) {
			imageAdapter = new ComicLocalImageAdapter(getContext());
			imageAdapter.setImageFetcher(imageFetcher);

		}
		imageAdapter.setData(filePaths);

		// -1 means keep the current start index.
		if (imageIndex != this.initialPosition && imageIndex != -1) {
			this.initialPosition = imageIndex;
		}
		// 如果跳转的是MAX_VALUE，说明是跳转上一章，跳转到该章最后一页
		if (this.initialPosition == Integer.MAX_VALUE) {
			this.initialPosition = imagePaths.size() - 1;
		}
		// Runs after the MAX_VALUE step, so an empty chapter, where that step gives -1, still
		// opens at 0.
		if (filePaths == null || filePaths.size() == 0) {
			this.initialPosition = 0;
		}
		imageContainer.setAdapter(imageAdapter, initialPosition);
	}

	/**
	 * 下一页
	 */
	public void goToNextPage() {
		// Page turns are ignored until setData has built the adapter.
		if (imageAdapter == null) {
			return;
		}

		imageContainer.changeToNextPage();
	}

	/**
	 * 去往上一页
	 */
	public void gotToPrePage() {
		if (imageAdapter == null) {
			return;
		}

		imageContainer.changeToPrePage();
	}

	/**
	 * Unlike the page-turn methods, this does not check that an adapter exists.
	 */
	public void setPosition(int position) {
		imageContainer.setSelectionImage(position);
	}

	public void setOnComicDisplayListener(ComicLocalImageContainerView.OnComicImageDisplayListener listener) {
		this.displayListener = listener;
	}

	public void setOnViewPortListener(ComicLocalImageTouchContainer.OnViewPortListener listener) {
		this.viewPortListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {

		ComicLocalImageContainerView view = imageContainer
				.getDisplayedImageView();
		if (view != null) {
			view.onEnterViewPort();
		}
		// Any exception from registering is swallowed so the resume steps still finish.
		try {
			activity.registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {

		}
		super.onResume();
	}

	@Override
	public void onPause() {
		ComicLocalImageContainerView view = imageContainer
				.getDisplayedImageView();
		if (view != null) {
			view.onExitViewPort();
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when registration in onResume failed. That exception is ignored
		// here.
		try {
			activity.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public void disVisible() {

		// The visible flag is cleared before removal, even if removeView then fails.
		super.disVisible();
		try {
			container.removeView(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void visible() {

		// Adds itself only when not already flagged visible. addView throws IllegalStateException
		// for a child that already has a parent, so this guard keeps repeated calls safe.
		if (!isVisible()) {
			container.addView(this, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		super.visible();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
		// The adapter is marked destroyed before the container itself is destroyed.
		this.destroyed = true;
		clearData();
		this.imageContainer.destroy();
	}

	public void clearData() {
		if (imageAdapter != null) {
			imageAdapter.setDestroy(true);
		}
	}

	public Bitmap getDisplayBitmap() {
		ComicLocalImageContainerView displayImageView = this.imageContainer.getDisplayedImageView();
		// Null when no image view is currently displayed.
		return displayImageView == null ? null : displayImageView.getBitmap();
	}

	/** 更新信息栏：电量、网络、页码和章节名 */
	void updateInfoBar() {
		// Builds the text from the battery level if known, the network type name or a no-network
		// label, and the page "current/total". For example, currentPage 4 with 20 images gives
		// "5/20 ". The chapter label comes last.
		if (imageAdapter != null) {
			StringBuilder builder = new StringBuilder();
			if (batteryLevel != null) {
				builder.append("电量:").append(batteryLevel).append(" ");
			}
			if (ContextUtil.isNetWorking(getContext())) {
				builder.append(ContextUtil.getNetWorkTypeSimpleName(getContext())).append(" ");
			} else {
				builder.append("没有网络 ");
			}
			StringBuilder pageBuilder = builder.append(currentPage + 1).append("/")
					.append(imageAdapter.getCount()).append(" ");
			// The adapter exists only after setData, so chapterPaths is set by then. chapterIndex
			// must be a valid index into it.
			String chapterPath = chapterPaths.get(chapterIndex);
			// Chapter 0 shows the unknown-chapter label when firstChapterUnknown is set. Otherwise
			// the label is the last path segment of the chapter path, e.g. "/sd/comic/ch03" gives
			// "ch03", or empty for an empty path.
			pageBuilder.append(firstChapterUnknown && chapterIndex == 0 ? "未知章节"
					: !TextUtils.isEmpty(chapterPath) ? new File(chapterPath).getName() : "");
			infoBarText.setText(builder.toString());
		}
	}

	/** 切换到上一章的最后一页，已是第一章时返回false */
	boolean changeToPreChapter() {
		if (chapterIndex == 0) {
			return false;
		}
		// Integer.MAX_VALUE is turned into the last image index when setData receives it.
		// chapterListener must be set before this runs.
		chapterListener.onChangeToChapter(chapterIndex - 1, chapterName, Integer.MAX_VALUE);
		return true;
	}

	/** 切换到下一章的第一页，已是最后一章时返回false */
	boolean changeToNextChapter() {
		// The last chapter is at index size - 1. Moving forward opens the next chapter at image 0.
		if (chapterIndex == chapterPaths.size() - 1) {
			return false;
		}
		chapterListener.onChangeToChapter(chapterIndex + 1, chapterName, 0);
		return true;
	}

	/** 电池状态接收器 */
	private BroadcastReceiver batteryReceiver = new BatteryChangeReceiver(this);

	private ImageFetcher imageFetcher;

	@Override
	public void setImageVistStrategy(ImageFetcher imagefecher) {

	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy strategy) {

	}
}
