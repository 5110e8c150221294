/*
 * Overlay of top and bottom control bars for reading a local comic. It holds a back button, a page
 * slider, and orientation, mode, brightness, help and wallpaper buttons. Views and listeners are
 * set up in onCreate rather than the constructor, so onCreate must run before setDatas,
 * setPosition or visible. setDatas stores the chapter paths and page count. setPosition records
 * the current page and updates the indicator and slider only while visible, and visible applies it
 * again after showing the bars. Each control's behaviour lives in a separate listener class that
 * receives this view.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.util.List;

/**
 * 
 * 本地UI层
 *
 */
public class ComicLocalReadUIPageView extends BasePageView {

	private ImageView backButton; // 返回按钮
	
	private TextView nameText; // 名称
	private TextView pageText; // 页数
	private SeekBar positionSeek; // 页数进度条
	
	private LinearLayout orientationButton; // 屏幕朝向切换
	private LinearLayout modeButton; // 模式切换
	private LinearLayout lightButton; // 亮度设置
	private LinearLayout helpButton; // 使用帮助
	private LinearLayout wallPaperButton; // 壁纸切换
	
	ImageView orientationIcon; // 朝向图标
	TextView orientationText; // 文字
	private TextView favoriteText; // 收藏书架
	LinearLayout bottomBar; // 下栏
	LinearLayout topBar;	// 上栏
	
	/** 从顶部进入 */
	private Animation inTopAnimation;
	/** 从底部进入 */
	private Animation inBottomAnimation;
	/** 从顶部退出 */
	private Animation outTopAnimation;
	/** 从底部退出 */
	private Animation outBottomAnimation;
	
	/**
	 * While true, visible and disVisible do nothing, so the bars stay as they are.
	 */
	boolean locked;
	
	/**
	 * File paths, one per chapter. getChapterName reads the entry at chapterIndex.
	 */
	private List<String> chapterFiles;
	private int chapterIndex;
	/**
	 * Zero-based index of the current page. It is kept even while the bars are hidden.
	 */
	private int pageIndex = 0; // 页数
	private int pageCount = 0;
	private String title = "";
	
	
	
	
	/**
	 * Stored through the setters below, for callers that want menu and page-change callbacks.
	 */
	OnMenuClickListenner menuClickListener = null;
	OnChangePageListener changePageListener = null;
	/** 上下文Activity */
	Context activityContext = null;
	
	
	ViewGroup parentView;

	
	public ComicLocalReadUIPageView(Context context,ViewGroup parentView) {
		super(context);
		
		this.parentView = parentView;
		// This context is used to load the four bar animations in onCreate.
		this.activityContext = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(R.layout.pageview_comic_local_read_ui, this);	
		
		backButton = (ImageView) findViewById(R.id.back_btn);
	
		
		nameText = (TextView) findViewById(R.id.name);
		pageText = (TextView) findViewById(R.id.page_tv);
		positionSeek = (SeekBar) findViewById(R.id.position_seek);
		topBar = (LinearLayout) findViewById(R.id.pageview_uipannel_topmenubar);
		bottomBar = (LinearLayout) findViewById(R.id.pageview_uipannel_bottombar);
		/** 屏幕开关 */
		orientationButton = (LinearLayout) findViewById(R.id.orentation);
		modeButton = (LinearLayout) findViewById(R.id.ll_mode);
		lightButton = (LinearLayout) findViewById(R.id.light);
		helpButton = (LinearLayout) findViewById(R.id.ll_help);
		wallPaperButton = (LinearLayout) findViewById(R.id.wall_paper);

		orientationText = (TextView) findViewById(R.id.oretation_tv);
		orientationIcon = (ImageView) findViewById(R.id.oren_iv);
		// The label names the orientation the button switches to. When horizontal reading is
		// configured, the icon is unselected and the text offers portrait ("竖屏").
		if(Config.getInstance().isReadHorizatal(getContext())){
			orientationIcon.setSelected(false);
			orientationText.setText("竖屏");
		}else{
			orientationIcon.setSelected(true);
			orientationText.setText("横屏");
		}		

		// 加载动画
		this.inTopAnimation = AnimationUtils.loadAnimation(activityContext,
				R.anim.in_from_top);
		this.inBottomAnimation = AnimationUtils.loadAnimation(activityContext,
				R.anim.in_from_bottom);
		this.outTopAnimation = AnimationUtils.loadAnimation(activityContext,
				R.anim.out_to_top);
		this.outBottomAnimation = AnimationUtils.loadAnimation(activityContext,
				R.anim.out_to_bottom);

		backButton.setOnClickListener(new ReadUIBackClickListener(this));

		positionSeek.setOnSeekBarChangeListener(new ReadUISeekBarListener(this));
		helpButton.setOnClickListener(new ReadUIHelpClickListener(this));
		orientationButton
				.setOnClickListener(new ReadUIOrientationClickListener(this));
		lightButton.setOnClickListener(new ReadUILightClickListener(this));
		wallPaperButton.setOnClickListener(new ReadUIWallPaperClickListener(this));
		
		// Only the enter-from-bottom and exit-to-bottom animations get listeners. In visible and
		// disVisible those two run on the top bar, so the top bar's animation triggers the
		// callbacks.
		this.inBottomAnimation.setAnimationListener(new ReadUIShowAnimationListener(this));
		this.outBottomAnimation.setAnimationListener(new ReadUIHideAnimationListener(this));

		
	}

	
	/**
	 * 设置收藏状态
	 * @param favCollect
	 */
	public void setFavoriteState(boolean favCollect) {
		
		if(favCollect){
			this.favoriteText.setText("取消收藏");
		}else{
			this.favoriteText.setText("加入书架");
		}
		
	}
	/** 获取当前章节名称 */
	public String getChapterName() {
		// Needs chapterFiles set and chapterIndex within its range. A null or empty path gives "",
		// and any other path gives its last component, so "/sd/comic/ch01" gives "ch01".
		String path = chapterFiles.get(chapterIndex);
		File chapterFile = null;
		if(!TextUtils.isEmpty(path)){			
			chapterFile = new File(path);
		}
		return chapterFile == null ? "" : chapterFile.getName();
	}
	
	

	/**
	 * 初始化参数
	 * 
	 * @param name
	 * @param chapterPaths
	 * @param chapterIndex
	 * @param pagePaths
	 * @param pageIndex
	 */
	public void setDatas(String name, List<String> chapterPaths,
			int chapterIndex, List<String> pagePaths, int pageIndex) {
		// The page count comes from the size of the page path list. The page paths themselves are
		// not kept.
		this.pageCount = pagePaths.size();
		this.title = name;
		this.chapterFiles = chapterPaths;

		this.chapterIndex = chapterIndex;
		// 综合comic和chapter
		name += "-" + getChapterName();
		// The shown name joins the comic and chapter names, so "Title" and "ch01" give
		// "Title-ch01". The title field keeps the plain comic name.
		nameText.setText("" + name);

		// The slider's maximum is the last page index, so its progress maps directly to the
		// zero-based page. With 20 pages, it runs from 0 to 19.
		positionSeek.setMax(this.pageCount - 1);
	}

	public void setPosition(int position) {
		this.pageIndex = position;
		// While hidden, only the index is stored, and visible pushes it to the views later.
		if (isVisible()) {
			// 更新
			updatePageIndicator(pageIndex);
			this.positionSeek.setProgress(pageIndex);
		}
		
	}


	final void updatePageIndicator(int position) {
		StringBuilder builder = new StringBuilder();
		// Converts the zero-based index to a one-based label, so index 4 of 20 shows "5/20".
		builder.append(position + 1).append("/").append(this.pageCount);
		this.pageText.setText(builder.toString());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void visible() {
		if (!locked) {
			// Adds the overlay to the parent at full size on every show.
			parentView.addView(this, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			
			topBar.setVisibility(View.VISIBLE);
			
			this.bottomBar.setVisibility(View.VISIBLE);
			super.visible();
			// The top bar runs the enter-from-bottom animation and the bottom bar the
			// enter-from-top one.
			topBar.startAnimation(inBottomAnimation);
			bottomBar.startAnimation(inTopAnimation);
			// Runs after super.visible() so the stored page index reaches the indicator and
			// slider.
			this.setPosition(pageIndex);
		}
	}

	@Override
	public void disVisible() {
		if (!locked) {
			// Starts the exit animations on both bars before the base class hides the view. The
			// overlay is not removed from its parent here.
			this.topBar.startAnimation(outBottomAnimation);
			this.bottomBar.startAnimation(outTopAnimation);
			super.disVisible();
		}
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 设置节目栏菜单点击监听器
	 * 
	 * @param menuClickListener
	 */
	public void setOnMenuClickListener(OnMenuClickListenner menuClickListener) {
		// Replaces any earlier menu listener, keeping only one at a time.
		this.menuClickListener = menuClickListener;
	}

	public void setOnChangePageListener(
			OnChangePageListener changePageListener) {
		// Replaces any earlier page-change listener, keeping only one at a time.
		this.changePageListener = changePageListener;
	}

	/**
	 * 节目菜单栏点击回调
	 */
	public interface OnMenuClickListenner {
		/**
		 * @param menuId
		 *            菜单id
		 */
		public void onMenuClick(int menuId);
	}

	/**
	 * 节目改变页数监听器
	 */
	public interface OnChangePageListener {
		/**
		 * 页数改变时回调
		 * 
		 * @param position
		 */
		public void onChangePage(int position);
	}

}
