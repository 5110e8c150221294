/*
 * Shows the reading screen's control overlay: top and bottom bars with the title, page counter,
 * seek bar and menu buttons, plus a record toggle. onCreate inflates the layout, adds this view to
 * parentContainer hidden, and binds the views. It then sets up guide images from the "help"
 * preferences, arranges the menu rows for the configured orientation, loads six slide animations
 * and attaches listener objects that get this page. setDatas supplies the comic and chapter,
 * setPosition moves the counter and seek bar, and visible/disVisible slide the bars unless
 * isLocked is set. onCreate must run before setDatas, setPosition or visible, since they use the
 * views it binds.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ComicReadUIPageView extends BasePageView {

	private ImageView backButton = null;
	private ViewGroup chapterMenuButton = null;
	private TextView titleText = null;
	private ViewGroup parentContainer = null;
	private TextView pageNumberText = null;
	private SeekBar positionSeekBar = null;
	private ViewGroup orientationButton = null;
	private ViewGroup lightButton = null;
	private ViewGroup addLabelButton = null;
	private ViewGroup changeReadTypeButton = null;
	private ViewGroup addFavoriteButton = null;
	private ViewGroup wallPaperButton = null;
	ImageView orientationIcon = null;
	private ComicDetail comicDetail = null;
	/**
	 * Set only by setRecordToggleVisiable; visible and disVisible read it each time.
	 */
	private boolean isRecordToggleVisible = false;
	private Chapter currentChapter = null;
	TextView orientationText = null;
	private TextView favoriteText = null;

	private Animation inFromLeftAnimation;
	private Animation inFromTopAnimation;
	private Animation inFromBottomAnimation;
	private Animation outToLeftAnimation;
	private Animation outToTopAnimation;
	private Animation outToBottomAnimation;

	/** 为true时不响应显示和隐藏 */
	boolean isLocked;

	/**
	 * Zero-based index of the page shown. setPosition maps -2 to the last page.
	 */
	private int currentPosition = 0;
	/**
	 * Set from chapterDetail in setDatas. It sets the seek bar range and the "n/total" label.
	 */
	private int totalPages = 0;

	/**
	 * Package-visible so the listener classes given this page can call back.
	 */
	OnMenuClickListenner menuClickListener = null;
	OnChangePageListener changePageListener = null;

	Context context = null;

	Handler handler;
	LinearLayout topBar;
	ViewGroup bottomBar;
	private ImageView readModeButton;
	ImageView readModeIcon;

	public ComicReadUIPageView(Context context, ViewGroup parentContainer,
			final Handler handler) {

		super(context);
		this.parentContainer = parentContainer;
		this.context = context;
		this.handler = handler;
	}

	private TableRow topRow;
	private TableRow bottomRow;
	private List<View> bottomMenuItems;
	/**触发录音按钮*/
	ImageButton recordToggleButton;

	/**
	 * 切换阅读方向
	 */
	private TextView readViewTypeText;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater = ContextUtil
				.getLayoutInflater(getContext());
		layoutInflater.inflate(R.layout.pageview_comic_read_ui, this);

		// The view sits in parentContainer from creation on, hidden with GONE. visible() only
		// changes its visibility and does not add it again.
		parentContainer.addView(this, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setVisibility(View.GONE);
		// 绑定对象
		this.backButton = (ImageView) this.findViewById(R.id.back_btn);
		this.chapterMenuButton = (ViewGroup) this
				.findViewById(R.id.chapter_menu_btn);

		this.titleText = (TextView) this.findViewById(R.id.name);
		this.pageNumberText = (TextView) this.findViewById(R.id.page_tv);
		this.positionSeekBar = (SeekBar) this.findViewById(R.id.position_seek);
		this.readModeButton = (ImageView) this.findViewById(R.id.read_mode_btn);

		U17Comic.getAppInstance();
		// When isUseWebp is false the read-mode button becomes INVISIBLE, so it keeps its layout
		// space.
		if (!U17Comic.isUseWebp) {
			readModeButton.setVisibility(View.INVISIBLE);
		}

		this.orientationButton = (ViewGroup) this.findViewById(R.id.orentation);

		this.lightButton = (ViewGroup) this.findViewById(R.id.light);

		this.addLabelButton = (ViewGroup) this.findViewById(R.id.add_label);

		this.changeReadTypeButton = (ViewGroup) this
				.findViewById(R.id.change_read_type);

		this.readViewTypeText = (TextView) this
				.findViewById(R.id.tv_read_view_type);
		
		topBar = ((LinearLayout) findViewById(R.id.pageview_uipannel_topmenubar));
		bottomBar = ((LinearLayout) findViewById(R.id.pageview_uipannel_bottombar));

		this.addFavoriteButton = (ViewGroup) this
				.findViewById(R.id.add_favorite);
		this.wallPaperButton = (ViewGroup) this.findViewById(R.id.wall_paper);
		this.orientationText = (TextView) this.findViewById(R.id.oretation_tv);
		this.orientationIcon = (ImageView) this.findViewById(R.id.oren_iv);
		this.favoriteText = (TextView) this.findViewById(R.id.add_favorite_text);
		
		recordToggleButton = (ImageButton) findViewById(R.id.pageview_pannel_recordtoggle);
		// Shown here, but visible() sets it again from isRecordToggleVisible each time the overlay
		// opens.
		recordToggleButton.setVisibility(View.VISIBLE);
		
		readModeIcon = ((ImageView) findViewById(R.id.iv_read_mode));
		this.topRow = (TableRow) findViewById(R.id.tr_top);
		this.bottomRow = (TableRow) findViewById(R.id.tr_bottom);
		// 检查新手指导
		MySharedPreferences userPreferences = new MySharedPreferences(context, "help");
		// The guide image is shown when "comic_read_mode" in the "help" preferences is empty or
		// "false". Any other value keeps the layout's default image.
		if(TextUtils.isEmpty(userPreferences.getValue("comic_read_mode")) || userPreferences.getValue("comic_read_mode").equals("false")){
			readModeIcon.setBackgroundResource(R.drawable.page_view_control_guid);
		}

		// The bottom row's children are recorded before any rearranging, so arrangeMenuRows still
		// knows which views to move after they have gone to topRow.
		bottomMenuItems = new ArrayList<View>();
		int childCount = bottomRow.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View item = bottomRow.getChildAt(i);
			bottomMenuItems.add(item);
		}
		// 初始化
		if (Config.getInstance().isReadHorizatal(getContext())) {
			// 将后面的view，移到前面去
			arrangeMenuRows(false);
			orientationIcon.setSelected(false);
			orientationText.setText("竖屏");
		} else {
			arrangeMenuRows(true);
			orientationIcon.setSelected(true);
			orientationText.setText("横屏");
		}

		// 根据阅读方式设置背景图
		if (Config.getInstance().getReadMode(getContext()) ==1 ) {
			readModeButton.setImageResource(R.drawable.read_mode_balance);
		} else if(Config.getInstance().getReadMode(getContext()) ==0 ) {
			readModeButton.setImageResource(R.drawable.read_mode_fast);
		}else {
			readModeButton.setImageResource(R.drawable.read_mode_normal);
		}

		// 检查新手指导
		if(TextUtils.isEmpty(userPreferences.getValue("comic_net_mode")) || userPreferences.getValue("comic_net_mode").equals("false")){
			readModeButton.setImageResource(R.drawable.read_mode_guide);
		}

		this.inFromLeftAnimation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_left);
		this.inFromTopAnimation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_top);
		this.inFromBottomAnimation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_bottom);
		this.outToLeftAnimation = AnimationUtils.loadAnimation(context,
				R.anim.out_to_left);
		this.outToTopAnimation = AnimationUtils.loadAnimation(context,
				R.anim.out_to_top);
		this.outToBottomAnimation = AnimationUtils.loadAnimation(context,
				R.anim.out_to_bottom);
				
		this.backButton.setOnClickListener(new BackButtonClickListener(this));
		// 设置进度条监听
		this.positionSeekBar
				.setOnSeekBarChangeListener(new PageSeekBarListener(this));
		// 设置标签管理按钮监听
		this.addLabelButton.setOnClickListener(new ManagerLabelClickListener(
				this));
		// 设置章节菜单监听
		this.chapterMenuButton
				.setOnClickListener(new ChapterMenuClickListener(this));

		// 设置横竖屏的按钮监听
		this.orientationButton.setOnClickListener(new OrientationClickListener(
				this));

		// 屏幕亮度监听
		this.lightButton.setOnClickListener(new LightClickListener(this));

		this.changeReadTypeButton
				.setOnClickListener(new PageViewTypeClickListener(this));
		// 添加到收藏夹的按钮
		this.addFavoriteButton
				.setOnClickListener(new AddFavoriteClickListener(this));

		// 设置壁纸的按钮监听
		this.wallPaperButton.setOnClickListener(new WallPaperClickListener(
				this));

		// 设置阅读模式，普通或者是极速模式
		this.readModeButton
				.setOnClickListener(new ReadModeClickListener(this));
		
		// 音频上传开关
		this.recordToggleButton.setOnClickListener(new RecordToggleClickListener(this));


		// Only the two animations played on topBar get listeners, so those callbacks follow the
		// overlay's show and hide.
		inFromBottomAnimation
				.setAnimationListener(new AnimatingStateListener(this));

		outToBottomAnimation.setAnimationListener(new HideAnimationListener(
				this));
	}

	/**
	 * 设置录音按钮可见性
	 * @param isRecordToggleEnable 是否可见，true为可见
	 */
	public void setRecordToggleVisiable(boolean isRecordToggleEnable){
		// Only stores the flag; it takes effect at the next visible or disVisible.
		isRecordToggleVisible = isRecordToggleEnable;
	}

	/**
	 * 设置收藏按钮的状态
	 * 
	 * @param isAddFavorite
	 *            true表示添加的状态，false表示可以取消的状态
	 */
	public void setFavoriteState(boolean isAddFavorite) {
		// true shows the "cancel" text, false the "add to shelf" text.
		if (isAddFavorite) {
			this.favoriteText.setText("取消收藏");
		} else {
			this.favoriteText.setText("加入书架");
		}
	}

	/**
	 * 获得章节名称
	 */
	public String getChapterName() {

		// Linear search by chapter id that returns the first match's name, or null. It needs
		// comicDetail and currentChapter, which setDatas assigns before calling it.
		List<Chapter> tempList = comicDetail.getChapterList();
		for (Chapter c : tempList) {
			if (c.getChapterId() == currentChapter.getChapterId()) {
				return c.getName();
			}
		}

		return null;
	}

	public void setDatas(ComicDetail comicDetail, Chapter chapter,
			WrappedChapterDetail chapterDetail) {

		// chapterDetail must be non-null; its image count fixes totalPages before the seek bar
		// range is set.
		this.totalPages = chapterDetail.getTotalImageCount();
		this.comicDetail = comicDetail;
		this.currentChapter = chapter;
		StringBuilder builder = new StringBuilder();
		builder.append(comicDetail.getName()).append("-")
				.append(getChapterName());

		titleText.setText(builder.toString() + "");

		// The range matches the zero-based index; for example, 20 pages gives max 19.
		positionSeekBar.setMax(totalPages - 1);

	}

	/**
	 * 设置界面要显示的页数,如果是-2表示设置到最后一页
	 * 
	 * @param position 当前显示的图片索引
	 */
	public void setPosition(int position) {
		// -2 means the last page; with 20 pages it becomes index 19.
		if (position == -2) {
			
			currentPosition = this.totalPages - 1;
		} else {
			currentPosition = position;
		}

		// While hidden only the index is stored; visible() calls setPosition again to bring the
		// label and seek bar up to date.
		if (this.isVisible()) {
			// 进去UI就设置当前位置
			updatePageNumber(currentPosition);
			positionSeekBar.setProgress(currentPosition);
		}
	}

	/**
	 * 更新页码的显示文字
	 * 
	 * @param currentPosition
	 *            表示当前界面中：显示的图片索引
	 */
	void updatePageNumber(int currentPosition) {

		StringBuilder builder = new StringBuilder();
		// The label is one-based: index 0 of 20 pages reads "1/20".
		builder.append(currentPosition + 1).append("/").append(totalPages);
		pageNumberText.setText(builder.toString());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void visible() {
		// While isLocked is true nothing changes, not even visibility.
		if (false == isLocked) {
			this.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			if (isRecordToggleVisible) {
				recordToggleButton.setVisibility(View.VISIBLE);
			} else {
				recordToggleButton.setVisibility(View.INVISIBLE);
			}
			// The base call comes after the bars and toggle are made visible and before their
			// animations start.
			super.visible();
			// topBar slides in from the bottom and bottomBar from the top; AnimatingStateListener
			// gets the topBar animation's callbacks.
			topBar.startAnimation(inFromBottomAnimation);
			bottomBar.startAnimation(inFromTopAnimation);

			if (isRecordToggleVisible) {
				recordToggleButton.startAnimation(inFromLeftAnimation);
			}

			// Re-applies the stored index so changes made while hidden show up.
			this.setPosition(currentPosition);
		}
	}

	@Override
	public void disVisible() {
		if (false == isLocked) {
			// This method does not hide this view itself; HideAnimationListener on the
			// out-to-bottom animation gets its end.
			topBar.startAnimation(outToBottomAnimation);
			bottomBar.startAnimation(outToTopAnimation);		
			if (isRecordToggleVisible) {
				recordToggleButton.startAnimation(outToLeftAnimation);
			}

			super.disVisible();

		}
	}

	@Override
	public void onDestroy() {

	}

	public void setOnMenuClickListener(OnMenuClickListenner listenner) {
		this.menuClickListener = listenner;
	}

	public void setOnChangePageListener(OnChangePageListener listener) {
		this.changePageListener = listener;
	}

	public interface OnChangePageListener {
		void onChangePage(int position);
	}

	public interface OnMenuClickListenner {
		void onMenuClick(int menuId);
	}

	/**
	 * 显示录音按钮
	 */
	public void setRecVisible() {
		// Unlike visible(), this shows and animates the toggle whatever isRecordToggleVisible
		// holds.
		recordToggleButton.setVisibility(View.VISIBLE);
		recordToggleButton.startAnimation(inFromLeftAnimation);
	}

	/**
	 * 将菜单按钮两行的排列方式进行切换
	 * 
	 * @param addTotopRow
	 *            为true表示把菜单项放回第二行，为false表示把第二行的菜单项移到第一行
	 */
	void arrangeMenuRows(boolean addTotopRow) {

		// With no recorded items the call does nothing, not even a row visibility change.
		if (bottomMenuItems != null && !bottomMenuItems.isEmpty()) {

			if (addTotopRow) {// 加到后面去
				// The row visibility is set before the child-count guard, so it changes even when
				// the guard returns early.
				bottomRow.setVisibility(View.VISIBLE);
				// Items move back only when topRow holds 6 children, and are merged only when it
				// holds 3. Any other count returns early, so repeating a call has no further
				// effect.
				if (topRow == null || topRow.getChildCount() != 6) {
					return;
				}
				for (int i = 0; i < bottomMenuItems.size(); i++) {
					View item = bottomMenuItems.get(i);
					topRow.removeView(item);
					// Each item is removed before it is added, so it never has two parents, and
					// list order keeps the original order.
					bottomRow.addView(item);
				}
			} else {
				bottomRow.setVisibility(View.GONE);
				if (topRow == null || topRow.getChildCount() != 3) {
					return;
				}
				for (int i = 0; i < bottomMenuItems.size(); i++) {
					View item = bottomMenuItems.get(i);
					bottomRow.removeView(item);
					topRow.addView(item);
				}
			}

		}

	}

	/**
	 * 设置中间的阅读模式
	 */
	public void setReadModeIcon() {
		// The same mapping as in onCreate, but without the guide-image override.
		if (Config.getInstance().getReadMode(getContext()) ==1 ) {
			readModeButton.setImageResource(R.drawable.read_mode_balance);
		} else if(Config.getInstance().getReadMode(getContext()) ==0 ) {
			readModeButton.setImageResource(R.drawable.read_mode_fast);
		}else {
			readModeButton.setImageResource(R.drawable.read_mode_normal);
		}
	}

}
