/*
 * Shows a vertical strip of comic page items from a ListModeAdapter, keeping in `items` only the
 * entries laid out around the visible rectangle; `items[0]` sits at adapter position
 * `readingPosition`. Each item carries its own on-screen Rect, so scrolling, flinging and zooming
 * shift or rescale those rects, drop items that leave the view and lay new ones out through
 * `fillDown` and `fillInitialItems`. `onTouchEvent` drives a `touchMode` state. A drag calls
 * `scrollContent`, a fast release starts a fling in ScrollRunner, and a second tap within the
 * double-tap timeout toggles a zoom animation. A single tap is deferred, then handled by ClickTask
 * as a button press, centre touch or page snap. When motion settles, `updateViewPort` picks the
 * current item, notifies the viewport and display listeners and passes its placement to
 * `slidingView`; hitting either adapter end asks ChapterLoaderListener for the neighbouring
 * chapter.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.u17.comic.adapter.ListModeAdapter;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.Scroller;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;

import java.util.ArrayList;
import java.util.List;

public class ListImageView extends View implements ImageTouchObserver {
	/**
	 * True only while `scrollContent` is removing, offsetting and refilling items; nothing else in
	 * this class reads it.
	 */
	private boolean isOffsetting;
	/**
	 * 进入滚动状态时的触摸偏移
	 */
	private int touchOffsetY, touchOffsetX;
	// 最后滚动状态
	private int lastScrollState;
	/**
	 * Finger is down on an item and has not yet moved past the touch slop; TapCheckTask can
	 * promote it to TOUCH_MODE_TAP. The resting value written throughout is TOUCH_MODE_DOWN - 1,
	 * that is -1, which matches no case in `onTouchEvent` or `ScrollRunner.run`.
	 */
	protected static final int TOUCH_MODE_DOWN = 0;
	// 状态1：单击
	protected static final int TOUCH_MODE_TAP = 1;
	// 状态2：待翻页
	protected static final int TOUCH_MODE_DONE_WAITING = 2;
	// 状态3：拖动滚动
	protected static final int TOUCH_MODE_SCROLL = 3;
	// 状态4：惯性滚动
	protected static final int TOUCH_MODE_FLING = 4;
	// 状态5：缩放
	protected static final int TOUCH_MODE_SCALE = 5;
	// 缩放方向
	protected static final int ZOOM_IN = 14;
	/**
	 * Chosen by `zoomOut` when the scale is at most 1.01; the animation enlarges towards a scale
	 * of 2.0.
	 */
	protected static final int ZOOM_OUT = 15;
	/**
	 * Animation that brings the scale from its starting value back to 1; used by `zoomOut` when
	 * already zoomed and by `recoverScale`.
	 */
	protected static final int ZOOM_RECOVER = 16;
	// 状态：上下翻页
	protected static final int TOUCH_MODE_CHANGE_PAGE = 17;
	/**
	 * Shared gesture and animation state written by `onTouchEvent`, TapCheckTask and ScrollRunner;
	 * `ScrollRunner.run` switches on it to pick its step, so `stopScroll` setting it to -1 also
	 * ends any posted animation step.
	 */
	int touchMode;
	/**
	 * Top of the touched item at ACTION_DOWN, of the edge item after a drag hits an adapter end,
	 * or of the first/last item during a fling.
	 */
	private int anchorTop;
	/**
	 * `anchorTop` plus the drag offset since scrolling began, computed in `scrollContent`; not
	 * read elsewhere in this class.
	 */
	private int anchorTarget;
	/**
	 * 是否是向下滚动模式
	 */
	boolean scrollDown = true;
	/** 缩放动画持续时间 */
	private static int recoverDuration = 300;

	/** 滚动与缩放动画执行器 */
	private ScrollRunner scrollRunner;

	/** 位置滚动器 */
	private PositionScroller positionScroller;

	/** 章节加载监听器 */
	private ChapterLoaderListener chapterLoaderListener;

	/**
	 * Called with the chapter id of the first laid-out item when a drag or fling reaches the first
	 * adapter entry (`onLoadPreChapter`) or the last (`onLoadNextChapter`); `checkChapterEdge`
	 * ignores the returned booleans.
	 */
	public interface ChapterLoaderListener {
		boolean onLoadNextChapter(int chapterId);

		boolean onLoadPreChapter(int chapterId);
	}

	/** 滚动方向：相邻位置切换时为新位置与旧位置之差 */
	private int scrollDirection = -1;

	/** 索引字体大小 */
	private static int indexTextSize = 150;
	/** 状态提示字体大小 */
	private static int messageTextSize = 15;
	/**
	 * 文字边距
	 */
	private static int textMargin = 5;
	/**
	 * 当前文字状态提示
	 */
	private String statusText = "";
	/**
	 * 按钮
	 */
	private Bitmap normalBitmap, pressedBitmap;
	/**
	 * Only its intrinsic size is used, as the source rectangle when either button bitmap is drawn.
	 */
	private Drawable sdPayDrawable;
	private Rect buttonRect;
	/** 画笔 */
	private Paint bgPaint, textPaint;
	/** 图片画笔 */
	private Paint bitmapPaint;

	/** 测量绘制文字画笔 */
	private Paint measurePaint;

	/** 当前布局的图片集合 */
	List<ImageHelper> items = new ArrayList<ImageHelper>();

	/** 是否为双击中的第二次点击 */
	boolean inSingleTap;
	/** 可视区域 */
	Rect visibleRect;
	/** 图片间距 */
	private int itemGap;
	/** 触摸点滑动位置 */
	private int lastMoveX, lastMoveY;
	/** 阅读进度单元 */
	ImageTouchProgressUnit touchProgressUnit;
	/**
	 * 首项对应的适配器位置
	 */
	int readingPosition = 1;
	/**
	 * Adapter position last reported by `updateViewPort`, or -1 before any report; `snapToPage`
	 * and `scrollToNextOrPrevious` do nothing while it is -1.
	 */
	private int currentPosition = -1;
	/** 阅读图片辅助类 */
	ImageHelper readingHelper;

	/**
	 * 缩放值
	 */
	float scale = 1f;
	static float maxScale = 5.0f;
	static float minScale = 0.7f;

	/**
	 * Divides distances into durations: `snapToPage` animates a 900px move over 300 ms, and
	 * PositionScroller uses view height / 3 as its duration.
	 */
	private static int scrollDivisor = 3;

	/**
	 * Created on the first qualifying ACTION_DOWN and reposted after each one for the system tap
	 * timeout.
	 */
	private TapCheckTask tapCheckTask;
	/**
	 * 缩放手势监听
	 */
	private ScaleGestureDetector.OnScaleGestureListener scaleListener;
	/**
	 * 缩放探测器
	 */
	private ScaleGestureDetector scaleDetector;
	/** 下载图片适配器 */
	ListModeAdapter adapter;
	/**
	 * Registered on every adapter passed to `setAdapter` and unregistered from the previous one.
	 */
	private DataSetObserver dataObserver;
	/**
	 * 安全顶端间距
	 */
	private int topGap;
	/**
	 * 安全底部间距
	 */
	private int bottomGap;
	/**
	 * 适配器项数
	 */
	int itemCount;
	/**
	 * 最后一项位置
	 */
	private int lastPosition;

	/** 设置选中位置，刷新列表数据 */
	public void setSelection(int nextPage) {
		// Converts a page number into an adapter position: the first laid-out item's image index
		// tells which page sits at `readingPosition`, and the target is offset from there.
		ImageHelper item = getItem(0);
		if (item != null) {
			// Example: image index 3 at readingPosition 5 with nextPage 7 gives pos 7 - 2 + 5 =
			// 10.
			int curImageIndex = item.getImageIndex();
			// 获取当前显示的图片位置
			int pos = nextPage - (curImageIndex - 1) + readingPosition;

			// Negative positions and the last adapter position are rejected; such requests leave
			// the view unchanged.
			if (adapter != null && pos >= 0 && pos < adapter.getCount() - 1) {
				// Emptying `items` makes the following layout start from scratch at the new
				// readingPosition; it also recycles the button bitmaps, which `drawStatusItem`
				// reloads when needed.
				clear();
				readingPosition = pos;
				// With an empty list `fillDown` places the first item 10dp below 0
				// (`getLastItemBottom` gives 0, plus the gap); the offset of -10dp that follows
				// brings it back to the top edge.
				scrollToPosition(getPaddingTop());
				// 分页线
				offsetItems(0, -dipToPx(10));
				invalidate();
				// Recomputes the reading item for the new layout and notifies listeners if the
				// position changed.
				updateViewPort();
			}
		}
	}

	/** 滚动监听器 */
	private OnScrollListener scrollListener;
	/**
	 * 触摸滑动阈值与惯性速度
	 */
	private int touchSlop, minFlingVelocity, maxFlingVelocity;
	/**
	 * Pointer whose coordinates drive MOVE and UP; reset to -1 after UP or CANCEL and handed to
	 * the remaining finger on POINTER_UP.
	 */
	private int activePointerId;
	/**
	 * Reference point for drag deltas; set at ACTION_DOWN, when a drag hits an adapter end, and on
	 * POINTER_UP.
	 */
	private int lastTouchX, lastTouchY;
	/** 单击任务 */
	ClickTask clickTask;
	/**
	 * 点击监听
	 */
	ListImageView.OnClickListener itemClickListener;

	/**
	 * How long the first tap's click waits for a second tap before running.
	 */
	private int doubleTapTimeout;

	boolean resetFirstPosition = false;

	/** 中部点击事件 */
	OnCenterTouchListener centerTouchListener;

	/**
	 * Tap point of a double tap, used as the pivot of the zoom animation unless the scaled width
	 * fits the view.
	 */
	private int downX, downY;

	// 图片弹幕显示
	private SlidingImageView slidingView;
	/**
	 * Taken from the progress unit in `setAdapter`; `updateViewPort`, `offsetItems` and the zoom
	 * steps write the reading image's placement into it and hand it to `slidingView`.
	 */
	private ImageDisplayParams displayParams;
	/**
	 * Item whose button area was pressed at ACTION_DOWN; `drawStatusItem` shows the pressed bitmap
	 * for it until ACTION_UP sets it back to null.
	 */
	private ImageHelper touchedHelper;

	private OnViewPortListener viewPortListener;
	private OnComicImageDisplayListener displayListener;
	/**
	 * Obtained lazily on the first event and recycled after UP or CANCEL, except after a tap,
	 * which returns before that point.
	 */
	private VelocityTracker velocityTracker;

	/**
	 * 上次的适配器项数
	 */
	int lastItemCount;

	Rect tempRect;

	/**
	 * List index (not adapter position) of the item under the finger at ACTION_DOWN; ACTION_UP
	 * uses it to find the tapped item, while `ScrollRunner.run` stores adapter positions here.
	 */
	public int mMotionPostion;

	/**
	 * This field and `lastItemBottom` are snapshots taken at the start of each `scrollContent`
	 * call, before any items move.
	 */
	private int firstItemTop;

	private int lastItemBottom;

	private Context context;
	/**
	 * When true, ACTION_DOWN still records coordinates but starts no tap detection, does not turn
	 * a fling into a drag, and never returns false.
	 */
	boolean touchBlocked = false;
	/** 多次点击检测 */
	boolean doubleTapAllowed = true;
	/** 等待中的单击判定任务 */
	private LongPressRunnable pendingClickRunnable;

	/**
	 * Must be set before `relayoutImageView`, which calls `initRect` on it without a null check;
	 * `setAdapter` takes `displayParams` from it when present.
	 */
	public void setImageTouchProgress(ImageTouchProgressUnit progressUnit) {
		touchProgressUnit = progressUnit;
	}

	/**
	 * Must be set before `setAdapter`: `clear`, `updateViewPort` and the zoom steps call into this
	 * view without a null check.
	 */
	public void setSlidingView(SlidingImageView view) {
		slidingView = view;
	}

	public void setIsResetFirstPosition(boolean isReset) {
		resetFirstPosition = isReset;
	}

	/**
	 * Can run more than once through `resetDemension`: `visibleRect` and the button bitmaps are
	 * recreated every time, while paints, the data observer and the scale listener are created
	 * only when still null.
	 */
	private void initView() {
		itemGap = ContextUtil.dip2px(getContext(), 10);

		Vector2Int screenMetrics = ContextUtil.getScreenSize(context);

		int screenWidth = screenMetrics.width;
		int screenHeight = screenMetrics.height;

		// `visibleRect` starts as the full screen size, not the view's own bounds; layout,
		// clipping and hit tests all work in this rectangle.
		visibleRect = new Rect();
		visibleRect.top = 0;
		visibleRect.left = 0;
		visibleRect.right = screenWidth;
		visibleRect.bottom = screenHeight;
		if (bgPaint == null) {
			bgPaint = new Paint();
			bgPaint.setAntiAlias(true);
			bgPaint.setColor(context.getResources().getColor(
					R.color.app_bg_color));
			bgPaint.setStyle(Paint.Style.FILL);
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(context.getResources().getColor(R.color.green));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setStrokeCap(Cap.ROUND);
		}

		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setAlpha(255);
		}

		if (measurePaint == null) {
			measurePaint = new Paint();
		}

		if (dataObserver == null) {
			dataObserver = new AdapterDataObserver(this);
		}
		if (scaleListener == null) {
			scaleListener = new ScaleListener(this);
		}

		// 初始状态
		currentPosition = -1;
		// The bitmaps are loaded on every call; `clear` recycles them, and `initNeedResouces`
		// reloads them.
		normalBitmap = ContextUtil.getBitmapFromRes(
				R.drawable.bt_readview_normal, context);
		pressedBitmap = ContextUtil.getBitmapFromRes(
				R.drawable.bt_readview_pressed, context);
		sdPayDrawable = context.getResources().getDrawable(
				R.drawable.bt_readview_sdpay);

		// Only its size is used: the unscaled button size that `getButtonRect` multiplies by
		// `scale`.
		buttonRect = new Rect(0, 0, normalBitmap.getWidth(),
				normalBitmap.getHeight());

		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		// Slop, fling limits and double-tap timeout come from ViewConfiguration, so the thresholds
		// follow the device density and system settings.
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

	}

	/**
	 * Reloads either button bitmap if it is null or recycled; `drawStatusItem` calls this before
	 * drawing a button.
	 */
	public void initNeedResouces(){
		if (normalBitmap == null || normalBitmap.isRecycled()) {
			normalBitmap = ContextUtil.getBitmapFromRes(
					R.drawable.bt_readview_normal, context);
		}
		
		if (pressedBitmap == null || pressedBitmap.isRecycled()) {
			pressedBitmap = ContextUtil.getBitmapFromRes(
					R.drawable.bt_readview_pressed, context);
		}
	}
	
	public ListImageView(Context context) {
		this(context, null);
	}

	public ListImageView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * The context is stored before `initView` because `initView` reads resources and metrics
	 * through it; the three-argument constructor does not pass defStyle on.
	 */
	public ListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ListModeAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 按屏幕方向重新布局
	 * 
	 * @param orientation
	 *            {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}, {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}.
	 */
	public void relayoutImageView(int orientation) {
		// The adapter is paused while items are discarded and rebuilt, and resumed at the end.
		if (adapter != null) {
			adapter.pause();
		}
		Vector2Int screenMetrics = ContextUtil.getMaxWindowDisplaySize(context);
		// 由于横屏和竖屏下数据不匹配，重新计算height和width
		int screenWidth = screenMetrics.width;
		int screenHeight = screenMetrics.height;

		// 按屏幕方向交换宽高
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Forces width < height for landscape and width > height otherwise; with the crossed
			// arguments below, `visibleRect` gets the matching shape. Example: a 1080x1920 size
			// with ORIENTATION_LANDSCAPE keeps width 1080 and height 1920, and `visibleRect`
			// becomes 1920 wide and 1080 tall.
			if (screenWidth >= screenHeight) {
				int tmp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = tmp;
			}
		} else {
			if (screenWidth <= screenHeight) {
				int tmp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = tmp;
			}
		}

		// `right` takes screenHeight and `bottom` takes screenWidth, turning the values prepared
		// above into the orientation's shape.
		visibleRect.set(0, 0, screenHeight, screenWidth);
		touchProgressUnit.initRect(new Vector2Int(screenHeight, screenWidth));
		if (items != null && items.size() > 0) {
			ImageHelper firstItem = items.get(0);
			if (firstItem != null) {
				Rect rect = firstItem.getmRect();
				if (rect != null) {
				}
			}
		}
		clear();
		if (adapter != null) {
			adapter.resetData();
		}
		 // Layout restarts downward at the current readingPosition, and the leading 10dp gap is
		 // hidden the same way as in `setAdapter`.
		 scrollDown =true;
		 scrollToPosition(0);
		// 分页线
		offsetItems(0, -dipToPx(10));
		invalidate();
		updateViewPort();
		if (adapter != null) {
			adapter.resume();
		}
	}

	public ImageHelper getReadingHelper() {
		return readingHelper;
	}

	/**
	 * Tells `slidingView` its content left the viewport, stops any running animation, drops every
	 * laid-out item and recycles both button bitmaps. Callers that lay out again rely on `items`
	 * being empty so the first item starts at the top.
	 */
	public void clear() {
		slidingView.onTucaoViewExitPort();
		if (scrollRunner != null) {
			scrollRunner.stopScroll();
		}

		if (items != null) {
			items.clear();
		}

		if (normalBitmap != null && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if (pressedBitmap != null && !pressedBitmap.isRecycled()) {
			pressedBitmap.recycle();
			pressedBitmap = null;
		}
	}

	/**
	 * Moves the data observer to the new adapter and lays out from adapter position `position +
	 * 1`; `updateViewPort` likewise never reports position 0, clamping it to 1.
	 */
	public void setAdapter(ListModeAdapter adapter, int position) {
		clear();
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;

		if (dataObserver != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}
		// `removeEdgeItem` uses the difference between `itemCount` and this previous count to
		// shift readingPosition.
		lastItemCount = itemCount;
		itemCount = this.adapter.getCount();
		readingPosition = position + 1;
		scrollDown = true;

		// `displayParams` is taken from the progress unit, whose rect is sized to the current
		// visible area.
		if (touchProgressUnit != null) {
			displayParams = touchProgressUnit.getDisplayParams();
			touchProgressUnit.initRect(new Vector2Int(visibleRect.width(),
					visibleRect.height()));
		}
		scrollToPosition(getPaddingTop());
		offsetItems(0, -dipToPx(10));
		// 更新视口
		updateViewPort();
		invalidate();
	}

	/**
	 * Strict overlap: rectangles that only share an edge do not intersect, so an item whose bottom
	 * equals `visibleRect.top` is treated as outside.
	 */
	private static boolean rectsIntersect(Rect rect1, Rect rect2) {
		return (rect2.bottom > rect1.top && rect2.top < rect1.bottom
				&& rect2.left < rect1.right && rect2.right > rect1.left);
	}

	/**
	 * 更新视口以及信息更新
	 */
	final void updateViewPort() {
		// With nothing laid out there is no reading item, and `currentPosition` keeps its old
		// value.
		if (items == null || items.size() == 0) {
			return;
		}
		int size = items.size();
		int position = -1;
		int viewPortCenter = visibleRect.centerY();

		// Scans from the last item upward and takes the first that overlaps the view and whose
		// top, less half the 10dp gap, is above the centre line. Example with 10dp = 20px, a view
		// from 0 to 1000 and items at 0..600 and 610..1200: 610 - 10 is not above 500, so index 0
		// is chosen.
		for (int i = size - 1; i >= 0; i--) {
			ImageHelper helper = items.get(i);
			if (helper != null) {
				Rect r = helper.getmRect();
				if (rectsIntersect(visibleRect, r)
						&& (r.top - (dipToPx(10)) / 2) < viewPortCenter) {
					position = i + readingPosition;
					readingHelper = helper;
					break;
				}
			}
		}
		if (position == -1) {
			return;
		}
		// Listeners are never given position 0, nor the last position when there are more than two
		// entries; these become 1 and itemCount - 2.
		if (position == 0) {
			position = 1;
		} else if (position == itemCount - 1 && itemCount > 2) {
			position = itemCount - 2;
		}
		// Listeners and `slidingView` are notified only when the position changes, not on every
		// call.
		if (currentPosition == position) {
			return;
		}
		if (viewPortListener != null) {
			viewPortListener.onExiteViewPort(currentPosition);

		}
		slidingView.onTucaoViewExitPort();
		// `scrollDirection` is updated only for neighbouring moves, +1 or -1; a larger jump keeps
		// the previous direction, which `changeScrollState` passes to the scroll listener.
		if (Math.abs(currentPosition - position) == 1) {
			scrollDirection = position - currentPosition;
		}
		/* 通知进入新视口 */
		if (viewPortListener != null) {
			// `currentPosition` advances only inside this listener check, so without a viewport
			// listener the new position is never recorded or announced.
			currentPosition = position;
			adapter.checkAndUpdateCurrentChapterDetail(currentPosition);
			viewPortListener.onEnterViewPort(position);
			slidingView.onTucaoViewEnterPort();
			if(displayListener != null){
				displayListener.onComicImageDisplay(readingHelper.getImage(), null);
			}

			// 更新重新测量数据
			if (readingHelper != null) {
				// Image scale is view width over the image's pixel width times the item's zoom.
				// Example: a 720px view, a 1440px image and zoom 1.5 give 0.5 * 1.5 = 0.75.
				Rect r = readingHelper.getmRect();
				Image compicImage = readingHelper.getImage();
				if (r != null && compicImage != null) {
					float imageWidth = compicImage.getWidth();
					float percent = visibleRect.width() / imageWidth;
					displayParams.setImageX(r.left);
					displayParams.setImageY(r.top);
					displayParams.setContainerWidth(visibleRect.width());
					displayParams.setContainerHeight(visibleRect.height());
					displayParams.setImageHeight(compicImage.getHeight());
					displayParams.setImageWidth(compicImage.getWidth());
					displayParams.setImageScale(percent
							* readingHelper.getScale());

				}

			}
			if (readingHelper != null) {
				Image compicImage = readingHelper.getImage();
				if (compicImage != null) {
					Rect r = readingHelper.getmRect();
					// The top-left is written again right before `onStartTucao`, so `slidingView`
					// starts from the item's current placement.
					displayParams.setImageX(r.left);
					displayParams.setImageY(r.top);
					// 激活弹幕
					slidingView.onStartTucao(compicImage, displayParams);
				}

			}
		}
	}

	/**
	 * 检查章节边距
	 */
	private void checkChapterEdge(int moveDirection) {
	
		// moveDirection is a `scrollContent` result: 9 means the first adapter entry is at the top
		// edge and 10 means the last is at the bottom. Any other value, such as 11 or -1, does
		// nothing. Both edge cases also set `scrollDown`, which steers later filling and draw
		// order.
		ImageHelper helper = getItem(0);
		int curChapterId = -1;
		if (helper != null) {
			// The chapter id comes from the first laid-out item in both directions.
			curChapterId = helper.getChapterId();
		}
		switch (moveDirection) {
		case 9:
			scrollDown =false;
			// 到头部了
			if (chapterLoaderListener != null) {
				chapterLoaderListener.onLoadPreChapter(curChapterId);
			}
			
			break;
		case 10:
			scrollDown =true;
			// 到底部了
			if (chapterLoaderListener != null) {
				chapterLoaderListener.onLoadNextChapter(curChapterId);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Reruns `initView`: `visibleRect` returns to the full screen size and the button bitmaps are
	 * reloaded, while existing paints and listeners are kept.
	 */
	public void resetDemension() {
		initView();
	}

	/**
	 * Gives the adapter item at `position` a Rect and adds it to `items`. When isDown is true, the
	 * rect starts at `top` and the item is appended. When it is false, the rect ends at `top` and
	 * the item is prepended. A rect that already exists keeps its size, rescaled if the item was
	 * last sized at another scale.
	 */
	private void layoutItem(int position, int top, boolean isDown, int left) {
		ImageHelper item = adapter.getItem(position);
		int width, height;
		if (item == null || item.getmRect() == null) {

			Image image = item.getImage();
			if (image == null) {
				// Without image data the item fills the visible area times scale, made taller when
				// it is wider than high. Example: 1920x1080 becomes height 1920 * 1920 / 1080 =
				// 3413.
				width = (int) ((visibleRect.right - visibleRect.left) * scale);
				height = (int) ((visibleRect.bottom - visibleRect.top) * scale);
				if (width > height) {
					height = (width * width) / height;
				}
				item.setScale(scale);
			} else {
				// With image data the height follows the image's aspect ratio at view width, then
				// both sides are multiplied by scale. Example: a 1080px view and an 800x1200 image
				// give 1.35 * 1200 = 1620.
				float imageWidth = image.getWidth();
				int imageHeight = image.getHeight();
				float percent = visibleRect.width() / imageWidth;
				int viewHeight = (int) (percent * imageHeight);
				width = (int) (visibleRect.width() * scale);
				height = (int) (viewHeight * scale);
				item.setScale(scale);
			}
		} else {

			Rect rect = item.getmRect();
			width = rect.width();
			height = rect.height();
			// Example: a 1080x1620 rect sized at scale 1, laid out again at scale 2, becomes
			// 2160x3240.
			if (item.getScale() != scale) {
				float percent = scale / item.getScale();
				width = (int) (width * percent);
				height = (int) (height * percent);
				item.setScale(scale);
			}
			 
		}
		// The first and last adapter positions always get a fixed height of 80dp times scale,
		// whatever their content.
		if (position == 0 || position == adapter.getCount() - 1) {
			height = (int) (dipToPx(80) * scale);
		}
		if (isDown) {
			item.setmRect(new Rect(left, top, width + left, height + top));
			items.add(item);
		} else {
			item.setmRect(new Rect(left, top - height, width + left, top));
			items.add(0, item);
		}
	}

	/**
	 * Strict bounds: `readingPosition` itself is excluded, and with no items `getChildCount` gives
	 * -1, so the range is empty.
	 */
	public boolean isAdapterPosExsit(int position) {
		return position > readingPosition
				&& position < readingPosition + getChildCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is clipped to `visibleRect`, not the view's bounds. Draw order follows the
		// scroll direction; where rects overlap, the item painted later covers the earlier one.
		canvas.clipRect(visibleRect);
		// 下向滚动
		if (scrollDown) {
			for (int i = 0; i < items.size(); i++) {
				ImageHelper item = items.get(i);
				drawItem(canvas, item, i);
			}
		} else {
			for (int i = items.size() - 1; i >= 0; i--) {
				ImageHelper item = items.get(i);
				drawItem(canvas, item, i);
			}
		}
	}

	/**
	 * 失效某个位置
	 * 
	 * @param imageHelper
	 * @param imagePosition
	 */
	public void invalidateItem(ImageHelper imageHelper, int imagePosition) {
		// Takes an adapter position; positions outside the adapter or the laid-out range, and
		// items without a rect, are ignored.
		if (imageHelper == null || imagePosition < 0
				|| imagePosition >= adapter.getCount()) {
			return;
		}
		Rect rect = imageHelper.getmRect();
		if (rect == null) {
			return;
		}
		if (imagePosition < readingPosition
				|| imagePosition >= readingPosition + getChildCount()) {
			return;
		}
		int offsetY = 0;

		// Only a visible item is refreshed. If the cached bitmap's aspect ratio at the rect's
		// width gives a height more than 1px away from the rect's height, the rect is resized and
		// its neighbours restacked instead of just being redrawn.
		if (rectsIntersect(visibleRect, rect)) {
			// 按位图实际比例修正高度
			Bitmap image = adapter.getBitmapFromAdapterCache(imageHelper);
			if (image != null && !image.isRecycled()) {
				Rect imageReactRect = imageHelper.getmRect();
				{
					
					float imageWidth = image.getWidth();
					int imageHeight = image.getHeight();
					// Example: a rect 1080 wide and 1620 tall with an 800x1000 bitmap gives 1.35 *
					// 1000 = 1350 and an offset of -270.
					float percent = imageReactRect.width()  / imageWidth;
					int viewHeight = (int) (percent * imageHeight);
						
					if (Math.abs(viewHeight - imageReactRect.height()) > 1) {
						float offset = viewHeight	- imageReactRect.height();
						// Result 13 changes the bottom, 14 (the item covers the whole view) resets
						// the rect to start at 0, and 12 keeps the bottom and moves the top. -1
						// only comes from a null rect and is marked with Integer.MIN_VALUE, which
						// makes `adjustItemsAround` throw.
						int result = compareRectPosition(visibleRect, imageReactRect);
						if(result == -1){
							offsetY = Integer.MIN_VALUE;
						}
						else{
							if(result == 13){
								imageReactRect.bottom =(int)( imageReactRect.bottom + offset);
							}else if(result ==14){
								imageReactRect.top = 0;
								imageReactRect.bottom = viewHeight;
							}else{
								imageReactRect.top =(int)(imageReactRect.top - offset);
								
							}
							imageHelper.setmRect(imageReactRect);
							offsetY = (int) (offset );
						}
					}

				}
				
			}
			// `adjustItemsAround` takes a list index and repaints everything; with no height
			// change, only this item's rect is redrawn.
			if(offsetY != 0){
				adjustItemsAround(imagePosition - readingPosition, offsetY);
			}else{
				invalidate(rect);
			}

			
		}
	}

	// 绘制元素
	private void drawItem(Canvas canvas, ImageHelper item, int position) {

		if (item == null) {
			return;
		}
		// Item type 1 is drawn as a top placeholder and type 2 as a bottom one; both show only the
		// item's message. All other items are drawn by state code.
		if (item.getItemType() == 1) {
			drawPlaceholder(canvas, item, true);
			return;
		} else if (item.getItemType() == 2) {
			drawPlaceholder(canvas, item, false);
			return;
		}
		switch (item.getStateCode()) {
		// 800001 is the page image. If the cache has no live bitmap, the background and page
		// number are drawn and the adapter is asked to load adapter position `readingPosition +
		// position`, since `position` here is the list index.
		case 800001:
			Bitmap image = adapter.getBitmapFromAdapterCache(item);

			if (image == null || image.isRecycled()) {
				// 加载中
				drawItemBackground(canvas, item);
				drawIndexText(canvas, item);
				adapter.loadBitmap(readingPosition + position, true, scrollDown);
			} else {
				Rect rect = item.getmRect();
				Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
				canvas.drawBitmap(image, src, rect, bitmapPaint);
			}
			break;
		// 800002 to 800006 and 800009 draw the item's message with a button whose caption depends
		// on the code: log in, become VIP, pay, or retry.
		case 800002:
		case 800003:
			statusText = "现在登录";
			drawStatusItem(canvas, item, statusText);
			break;
		case 800004:
			statusText = "成为VIP";
			drawStatusItem(canvas, item, statusText);
			break;
		case 800005:
			statusText = "现在支付";
			drawStatusItem(canvas, item, statusText);
			break;
		case 800007:
		// 800007 and 800008 show the page number and, below it, the item's message, shifted down
		// by half the number's text height plus the margin.
		case 800008:
			drawItemBackground(canvas, item);
			int textHeight = drawIndexText(canvas, item);
			textPaint.setTextSize(dipToPx(messageTextSize) * scale);
			textPaint.setColor(context.getResources().getColor(
					R.color.read_index));
			textPaint.setStrokeWidth((dipToPx(messageTextSize) * scale) / 10);
			Rect rect = item.getmRect();
			// save/restore keeps the translation from moving the items drawn afterwards.
			canvas.save();
			canvas.translate(0, textHeight / 2 + dipToPx(textMargin));
			drawCenteredText(canvas, rect, item.getMessage());
			canvas.restore();
			break;
		case 800006:
		case 800009:
			statusText = "重试";
			drawStatusItem(canvas, item, statusText);
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制状态项
	 * 
	 * @param canvas
	 */
	private void drawStatusItem(Canvas canvas, ImageHelper item,
			String buttonText) {
		drawItemBackground(canvas, item);
		drawIndexText(canvas, item);
		if (item == null) {
			return;
		}
		Rect originRect = item.getmRect();
		if (originRect == null) {
			return;
		}
		// 位图为空的状况
		if (normalBitmap == null || normalBitmap.isRecycled()) {
			initNeedResouces();
		}
		// The message goes in a band one text line high that ends a margin above the button and
		// spans from x = 0 to the view's right edge.
		Rect rect = getButtonRect(originRect);
		textPaint.setTextSize(dipToPx(messageTextSize) * scale);
		textPaint.setColor(context.getResources().getColor(R.color.black));
		textPaint.setStrokeWidth((dipToPx(messageTextSize) * scale) / 10);
		FontMetrics fontMetrics = textPaint.getFontMetrics();
		int textHeight = (int) Math.ceil(((fontMetrics.bottom - fontMetrics.top)));
		Rect textRect = new Rect(0, rect.top - dipToPx(textMargin)-textHeight, (int) (visibleRect.right), 
				(int) (rect.top - dipToPx(textMargin) * scale));
		drawCenteredText(canvas, textRect, item.getMessage());
		// The source rect uses the drawable's intrinsic size for either bitmap; the pressed bitmap
		// is used only for the item pressed since ACTION_DOWN.
		Rect src = new Rect(0, 0, sdPayDrawable.getIntrinsicWidth(), sdPayDrawable.getIntrinsicHeight());
		if (touchedHelper != null && touchedHelper.equals(item)) {
			canvas.drawBitmap(pressedBitmap, src, getButtonRect(originRect),
					bitmapPaint);
		} else {
			canvas.drawBitmap(normalBitmap, src, getButtonRect(originRect),
					bitmapPaint);
		}
		rect = getButtonRect(originRect);
		drawCenteredText(canvas, rect, buttonText);
	}

	/**
	 * 绘制图片背景
	 * 
	 * @param canvas
	 * @param item
	 */
	private void drawItemBackground(Canvas canvas, ImageHelper item) {
		canvas.drawRect(item.getmRect(), bgPaint);
	}

	/**
	 * 画索引文字
	 * 
	 * @param canvas
	 */
	private int drawIndexText(Canvas canvas, ImageHelper item) {
		// The page number is 150dp times scale with a stroke a tenth of that size. The returned
		// text height is used by callers to place lines below the number.
		textPaint.setTextSize(dipToPx(indexTextSize) * scale);
		textPaint.setColor(context.getResources().getColor(R.color.read_index));
		textPaint.setStrokeWidth((dipToPx(indexTextSize) * scale) / 10);
		Rect rect = item.getmRect();
		return drawCenteredText(canvas, rect, item.getImageIndex() + "");
	}

	/**
	 * 绘制占位符
	 * 
	 * @param canvas
	 * @param item
	 * @param beTop
	 *            是否为首部占位符
	 */
	private void drawPlaceholder(Canvas canvas, ImageHelper item, boolean beTop) {
		// Text size is the message size, but the stroke width is derived from the larger index
		// size.
		drawItemBackground(canvas, item);
		textPaint.setTextSize(dipToPx(messageTextSize) * scale);
		textPaint.setColor(context.getResources().getColor(R.color.black));
		textPaint.setStrokeWidth((dipToPx(indexTextSize) * scale) / 10);
		if (beTop) {
			Rect rect = item.getmRect();
			drawCenteredText(canvas, rect, item.getMessage());
		} else {
			Rect rect = item.getmRect();
			drawCenteredText(canvas, rect, item.getMessage());
		}
	}

	/**
	 * 居中绘制文字
	 * 
	 * @param canvas
	 * @param r
	 * @param text
	 */
	private int drawCenteredText(Canvas canvas, Rect r, String text) {
		// 计算Baseline绘制起点，X轴居中对齐，Y轴基线对齐
		FontMetrics fontMetrics = textPaint.getFontMetrics();
		// The horizontal centre relies on the CENTER alignment set on `textPaint` in `initView`.
		// Baseline = r.top + r.height - (r.height - textHeight) / 2 - bottom. Example: top 100,
		// height 200, textHeight 40, bottom 10 give 100 + 200 - 80 - 10 = 210.
		float textHeight = (float) Math.ceil(((fontMetrics.descent - fontMetrics.ascent)));

		canvas.drawText(text, (r.width()) / 2 + r.left, r.height()
				- (r.height() - textHeight) / 2 - fontMetrics.bottom + r.top,
				textPaint);

		return (int) textHeight;
	}

	/**
	 * 获取当前项个数，无项时返回-1
	 * 
	 * @return
	 */
	public int getChildCount() {
		// Returns -1, not 0, when empty; loops bounded by this count then run no iterations, and
		// callers test for both -1 and 0.
		if (items == null || items.size() == 0) {
			return -1;
		}
		return items.size();
	}

	/**
	 * Restacks the other laid-out items around the already resized item at list index `position`.
	 * Items below start one gap (10dp times scale) under its bottom, items above end one gap over
	 * its top, and each keeps its own height.
	 */
	private synchronized void adjustItemsAround(int position, int offsetY) {
		// Integer.MIN_VALUE is the marker `invalidateItem` passes when `compareRectPosition`
		// reported a null rect.
		if (offsetY == Integer.MIN_VALUE) {
			throw new RuntimeException("the image has illegal params");
		}
	
		
		ImageHelper item = getItem(position);
		int previousTop = item.getmRect().top - (int) (dipToPx(10) * scale);
		int startTop = item.getmRect().bottom + (int) (dipToPx(10) * scale);
		int oldHeight;
		int currentHeight = 0;
		// 底部偏移
		for (int i = position + 1; i < items.size(); i++) {
			Rect imageReactRect = items.get(i).getmRect();
			oldHeight = imageReactRect.height();
			imageReactRect.top = startTop + currentHeight;
			imageReactRect.bottom = imageReactRect.top + oldHeight;
			currentHeight += (int) (dipToPx(10) * scale) + oldHeight;
		}
		// 顶部偏移
		currentHeight = 0;
		for (int i = position - 1; i >= 0; i--) {
			Rect imageReactRect = items.get(i).getmRect();
			oldHeight = imageReactRect.height();
			imageReactRect.bottom = previousTop - currentHeight;
			imageReactRect.top = imageReactRect.bottom - oldHeight;
			currentHeight += (int) (dipToPx(10) * scale) + oldHeight;
		}

		
		invalidate();
	}

	/**
	 * Classifies dstRect against the view srcRect. 12 means dst's bottom lies inside or above src,
	 * including items wholly above. 14 means dst spans from at or above src's top past its bottom.
	 * 13 covers every other case with the bottom below src, including items wholly below. -1 means
	 * a null argument.
	 */
	private static int compareRectPosition(Rect srcRect, Rect dstRect) {
		int value = 12;
		if (srcRect == null || dstRect == null) {
			return -1;
		}

		if (dstRect.bottom >= srcRect.top
				&& dstRect.bottom <= srcRect.bottom
				|| dstRect.bottom <= srcRect.top) {
			value = 12;
		} else {
			if (dstRect.bottom > srcRect.top) {

				// 底部越过了源区域

				if (dstRect.top <= srcRect.top
						&& dstRect.bottom >= srcRect.bottom) {
					value = 14;

				} else {
					value = 13;
				}
			}
		}
		return value;
	}

	/**
	 * 按滚动方向填充项目
	 */
	final void fillInitialItems() {
		// Fills in the current scroll direction: downward it continues after the last item; upward
		// it prepends items above the first until the first top passes the view's top or position
		// 0 is done.
		int childCount = getChildCount();
		if (scrollDown) {
			fillDown(readingPosition + childCount,
					getChildCount() > 0 ? getLastItemBottom() + 10
							: getPaddingTop());
		} else {
			int pos = readingPosition - 1;

			int bottomEdge;
			bottomEdge = getChildCount() > 0 ? getFirstItemTop()
					: visibleRect.bottom - getPaddingBottom();
			int topEdge = visibleRect.top;
			int fillStart = getFirstItemTop();
			int left = (int) getFirstItemLeft();
			// 向上填充
			while (fillStart > topEdge && pos >= 0) {
				// Each new item's bottom sits 10dp above the current first top; `scrollDown` is
				// false here, so `layoutItem` inserts it at index 0. With no items the first top
				// is Integer.MIN_VALUE and the loop does not run.
				layoutItem(pos, fillStart - dipToPx(10), scrollDown, left);
				pos--;
				fillStart = getFirstItemTop() - dipToPx(10);
			}

			// `readingPosition` must keep naming the adapter position of `items[0]`; after the
			// loop `pos` is one before the last prepended position.
			readingPosition = pos + 1;
		}
	}

	/**
	 * 移除末端的一项，向上滚动时同时修正位置，然后重新填充
	 */
	final void removeEdgeItem() {
		// Downward, the last item is dropped. Upward, the first is dropped and readingPosition
		// moves forward by the number of entries the adapter gained plus one. Example: counts 15
		// then 20 and readingPosition 4 give readingPosition 10 and currentPosition 16. The list
		// is then refilled.
		int size = items.size();
		if (scrollDown) {
			items.remove(size - 1);
		} else {
			int addedCount = itemCount - lastItemCount;
			readingPosition = readingPosition + addedCount + 1;
			currentPosition = addedCount + readingPosition + 1;
			items.remove(0);
		}
		fillInitialItems();
		invalidate();
	}

	/**
	 * 从readingPosition开始向下填充
	 * 
	 * @param top
	 */
	final void scrollToPosition(int top) {
		// Caps readingPosition at itemCount - 1 and resets negatives to 1: -1 becomes 1, 25 with
		// 20 items becomes 19, and an empty adapter also ends at 1.
		readingPosition = Math.max(readingPosition, -1);
		readingPosition = Math.min(readingPosition, itemCount - 1);
		if (readingPosition < 0) {
			readingPosition = 1;
		}
		fillDown(readingPosition, top);
	}

	/**
	 * 获取第一项的左角位置
	 * 
	 * @return
	 */
	private int getFirstItemLeft() {
		// The first item's left edge carries the horizontal pan, so newly laid items line up with
		// it; 0 when nothing is laid out.
		int result = 0;
		if (items != null && items.size() > 0) {
			// 寻找第一条
			ImageHelper item = getItem(0);
			Rect r = null;
			if (item != null) {
				r = item.getmRect();
			}
			result = r.left;
		}
		return result;
	}

	// 从pos开始向下填充，直到可视区域底部
	private void fillDown(int pos, int top) {
		// Appends adapter items from `pos` until the next top would reach `visibleRect.bottom` or
		// the adapter runs out. Each top comes from the current last bottom plus a 10dp gap, so
		// the `top` argument is only logged.
		int end = visibleRect.bottom;
		int nextTop = getLastItemBottom() + dipToPx(10);
		int centerLeft = (int) getFirstItemLeft();
		while (nextTop < end && pos < itemCount) {
			if (debugLog) {
				Log.i(logTag + " fillRectDown", "pos:" + pos + ",top" + top);
			}
			layoutItem(pos, nextTop, scrollDown, centerLeft);
			pos++;
			nextTop = getLastItemBottom() + dipToPx(10);
		}
	}

	final int dipToPx(int dp) {
		return ContextUtil.dip2px(context, dp);
	}

	/**
	 * 获取末端
	 */
	final int getLastItemBottom() {
		// 0 when empty, which puts the first filled item one gap below 0.
		int result = 0;
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return result;
		}
		int lastItemIndex = items.size() - 1;
		Rect r = items.get(lastItemIndex).getmRect();
		result = r.bottom;
		return result;
	}

	/**
	 * 获取第一项顶部
	 */
	final int getFirstItemTop() {
		// Integer.MIN_VALUE when empty; PositionScroller and the upward fill both test against it.
		int result = Integer.MIN_VALUE;
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return result;
		}
		Rect r = items.get(0).getmRect();
		result = r.top;
		return result;
	}

	/**
	 * 通过原始的图片rect计算按钮rect
	 * 
	 * @param originRect
	 * @return
	 */
	private Rect getButtonRect(Rect originRect) {

		// measurePaint is used so `textPaint`'s size and colour are left alone. The button top is
		// the rect centre plus half the index text height, one status line and two scaled margins.
		// Example: centre 800, index height 300, status 30 and margin 15px at scale 1 give 800 +
		// 150 + 30 + 30 = 1010; the button is centred horizontally at its scaled size.
		measurePaint.setTextSize(dipToPx(indexTextSize) * scale);
		FontMetrics fontMetrics = measurePaint.getFontMetrics();
		int indexTextHeight = (int) Math.ceil(((fontMetrics.descent - fontMetrics.ascent)));
		measurePaint.setTextSize(dipToPx(messageTextSize) * scale);
		fontMetrics = measurePaint.getFontMetrics();

		int statusTextHeight = (int) Math.ceil(((fontMetrics.descent - fontMetrics.ascent)));
		int top = originRect.centerY() + indexTextHeight / 2 + statusTextHeight + (int)(dipToPx(textMargin) * scale *2);
		int left = originRect.centerX() - (int) (buttonRect.width() * scale / 2);
		Rect resultRect = new Rect(left, top,
				(int) (left + buttonRect.width() * scale),
				(int) (top + buttonRect.height() * scale));
		return resultRect;
	}

	String logTag = ListImageView.class.getSimpleName();
	boolean debugLog = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Becomes false only when ACTION_DOWN misses every item while touch is not blocked, which
		// declines the rest of the gesture.
		boolean value = true;
		// The scale detector sees every event first; while a pinch is in progress the velocity
		// tracker and every drag, tap and fling branch are skipped.
		scaleDetector.onTouchEvent(event);
		// 缩放过程
		if (scaleDetector.isInProgress()) {
			return true;
		}
		int action = event.getAction();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			activePointerId = event.getPointerId(0);
			int x = (int) event.getX();
			int y = (int) event.getY();
			int motionPosition = -1;
			// 创建矩形数据对象
			if (tempRect == null) {
				tempRect = new Rect();
			}
			// 查找触摸点所在项
			for (int i = getChildCount() - 1; i >= 0; i--) {
				ImageHelper child = getItem(i);
				if (child != null && child.getmRect().contains(x, y)) {
					motionPosition = i;
					break;
				}
			}
			// 是否不阻止触摸事件
			if (!touchBlocked) {
				// 如果不是惯性滚动，并且点击位置不为-1
				if (touchMode != TOUCH_MODE_FLING && motionPosition >= 0) {
					touchMode = TOUCH_MODE_DOWN;
					if (tapCheckTask == null) {
						tapCheckTask = new TapCheckTask();
					}
					// A press inside the item's button area is remembered and redrawn so the
					// pressed bitmap shows.
					ImageHelper touchedHelper = items.get(motionPosition);
					if (touchedHelper != null) {
						Rect buttonRect = getButtonRect(touchedHelper.getmRect());
						if (buttonRect.contains(x, y)) {
							this.touchedHelper = touchedHelper;
							this.invalidate(buttonRect);
						}
					}
					// After the tap timeout TapCheckTask moves DOWN to TAP if the finger has not
					// started a drag.
					postDelayed(tapCheckTask,
							ViewConfiguration.getTapTimeout());
				}
				if (motionPosition < 0) {
					value = false;
					break;
				}
				// 如果是惯性滚动
				if (touchMode == TOUCH_MODE_FLING) {
					// touchOffsetY is 0 so no slop is subtracted, and the touched index is
					// recomputed by y because the fling moved the content.
					touchMode = TOUCH_MODE_SCROLL;
					touchOffsetY = 0;
					// Catch position as best we can after a fling

					motionPosition = findItemAt((int) y);

					changeScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);

				}
			}
			if (motionPosition >= 0) {
				ImageHelper item = getItem(motionPosition);
				if (item != null) {
					anchorTop = item.getmRect().top;
				}
			}
			lastTouchX = x;
			lastTouchY = y;
			mMotionPostion = motionPosition;
			// Integer.MIN_VALUE marks that no drag step has been handled yet, so the first step
			// uses the whole delta since the slop was crossed.
			lastMoveY = Integer.MIN_VALUE;
			lastMoveX = Integer.MIN_VALUE;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// An invalid pointer index is caught, leaving x and y at 0.
			int index = event.findPointerIndex(activePointerId);
			int y = 0, x = 0;
			try {
				y = (int) event.getY(index);
				x = (int) event.getX(index);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			int deltaY = y - lastTouchY;
			int deltaX = x - lastTouchX;
			switch (touchMode) {
			// Only vertical movement beyond touchSlop starts a drag; the movement up to that point
			// is stored in touchOffsetY/X and subtracted later, so content does not jump by the
			// slop.
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				// 如果偏移量大于触摸阈值
				if (Math.abs(deltaY) > touchSlop) {
					// 转化为滚动
					touchMode = TOUCH_MODE_SCROLL;
					touchOffsetY = deltaY;
					touchOffsetX = deltaX;
					changeScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				break;
			case TOUCH_MODE_SCROLL:
				// Events at the same y are ignored, even with horizontal movement.
				if (y != lastMoveY) {
					// deltaY becomes the offset since the drag began, given to `scrollContent` as
					// its anchor offset. currentDy is the step since the last move, or the whole
					// adjusted delta on the first one. Example: slop crossed at 20, next event 35
					// below the press: offset 15, first step 15.
					deltaY -= touchOffsetY;
					deltaX -= touchOffsetX;
					// 当前相对偏移量
					int currentDy = lastMoveY != Integer.MIN_VALUE ? y
							- lastMoveY : deltaY;
					int currentDx = lastMoveX != Integer.MIN_VALUE ? x
							- lastMoveX : deltaX;
					int contentPosition = -1;
					if (currentDy != 0) {
						contentPosition = scrollContent(deltaY, currentDy, currentDx);
					}
					// Runs on every move, so the loader listener is called on each move event
					// while content stays pinned at an end.
					checkChapterEdge(contentPosition);
					// 顶部或底部
					if (contentPosition == 10
							|| contentPosition == 9) {
						// At an end the drag origin, anchor and touched index move to the current
						// finger position and item.
						int childCount = getChildCount();
						if (childCount > 0) {
							int motionPosition = findItemAt(y);
							if (motionPosition >= 0) {
								ImageHelper child = getItem(motionPosition);
								if (child != null) {
									anchorTop = child.getmRect().top;
								}
								lastTouchY = y;
								lastTouchX = x;
								mMotionPostion = motionPosition;
								invalidate();
							}
						}
					}
					lastMoveY = y;
					lastMoveX = x;
				}
				break;
			case TOUCH_MODE_FLING:
			default:
				break;
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			switch (touchMode) {
			// A release without a drag counts as a tap.
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				int index = event.findPointerIndex(activePointerId);
				int y = 0, x;
				try {
					y = (int) event.getY(index);
					x = (int) event.getX(index);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					x = 0;
				}
				// `mMotionPostion` is the list index from ACTION_DOWN; ClickTask adds
				// readingPosition to get the adapter position.
				final int motionPosition = mMotionPostion;
				final ImageHelper child = getItem(motionPosition);
				if (child != null) {
					touchedHelper = null;
					Rect buttonRect = getButtonRect(child.getmRect());
					if (buttonRect.contains(x, y)) {
						this.invalidate(getButtonRect(child.getmRect()));
					}
					// A ClickTask is built for every tap but runs only if no second tap arrives
					// within the timeout.
					clickTask = new ClickTask(motionPosition + readingPosition,
							child, (int) event.getX(), (int) event.getY());

					// First tap: `pendingClickRunnable` is posted for the double-tap timeout and
					// later posts `clickTask`. A second tap before then cancels it and runs the
					// zoom toggle around the tap point instead.
					if (doubleTapAllowed) {
						doubleTapAllowed = false;
						pendingClickRunnable = new LongPressRunnable(this, motionPosition, child, event);
						postDelayed(pendingClickRunnable, doubleTapTimeout);
						inSingleTap = false;
						touchMode = TOUCH_MODE_DOWN - 1;

					} else {

						inSingleTap = true;
						removeCallbacks(pendingClickRunnable);
						doubleTapAllowed = true;
						x = (int) event.getX();
						y = (int) event.getY();
						if (touchMode != TOUCH_MODE_SCROLL && touchMode != TOUCH_MODE_FLING) {
							downX = x;
							downY = y;
							if (scrollRunner == null) {
								scrollRunner = new ScrollRunner();
							} else {
								scrollRunner.stopScroll();
							}
							scrollRunner.zoomOut();
						}

					}
					// 点击后直接返回，不回收速度追踪器
					return value;

				} else {
					touchMode = TOUCH_MODE_DOWN - 1;// -1
				}

				break;
			case TOUCH_MODE_SCROLL: {
				final int childCount = getChildCount();
				if (childCount > 0) {
					final int firstTop = getFirstItemTop();
					final int lastBottom = getLastItemBottom();
					// 是否处于边界
					final boolean bound = readingPosition == 0
							&& firstTop >= visibleRect.top
							&& readingPosition + childCount < itemCount
							&& lastBottom <= getHeight() - visibleRect.bottom;

					boolean flingVelocity = false;
					if (!bound) {

						final VelocityTracker velocityTracker = this.velocityTracker;
						// Velocity is measured in pixels per second, capped at a third of the
						// system maximum, and the scroller is flung with the opposite sign.
						final int maximumVelocity = maxFlingVelocity / 3;
						velocityTracker
								.computeCurrentVelocity(1000, maximumVelocity);

						final int initialVelocity = (int) velocityTracker
								.getYVelocity(activePointerId);
						// Below the minimum fling speed the drag simply ends and goes idle.
						if (Math.abs(initialVelocity) > minFlingVelocity) {
							touchMode = TOUCH_MODE_FLING;
							if (scrollRunner == null) {
								scrollRunner = new ScrollRunner();
							}
							// 开始惯性滚动
							scrollRunner.fling(-initialVelocity);
							flingVelocity = true;
						}
					}
					if (!flingVelocity) {
						touchMode = TOUCH_MODE_DOWN - 1;
						changeScrollState(OnScrollListener.SCROLL_STATE_IDLE);
					}
				} else {
					touchMode = TOUCH_MODE_DOWN - 1;
					changeScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
				break;
			}
			}
			// After a drag or an unmatched tap the tracker is released and the active pointer
			// forgotten.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			activePointerId = -1;
		}
			break;
		case MotionEvent.ACTION_CANCEL: {
			// Cancel drops any gesture state without clicking, scrolling or flinging.
			touchMode = TOUCH_MODE_DOWN - 1;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			activePointerId = -1;
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// The lifting pointer comes from the action's index bits. If it was the active one,
			// tracking moves to the other of the first two pointers, and velocity history is
			// cleared so the jump does not count as speed.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// 将lastMotionY设置为未按下状态下那个手指
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				lastTouchX = (int) event.getX(newPointerIndex);
				lastTouchY = (int) event.getY(newPointerIndex);
				// 重新标识
				activePointerId = event.getPointerId(newPointerIndex);
				if (velocityTracker != null) {
					velocityTracker.clear();
				}
			}
			break;
		}
		default:
			break;
		}
		return value;
	}

	// 轻触检测任务
	final class TapCheckTask implements Runnable {
		/**
		 * Runs one tap timeout after ACTION_DOWN. If still in DOWN, it promotes to TAP, or to
		 * DONE_WAITING when nothing is found at `mMotionPostion - readingPosition`; ACTION_UP
		 * treats both as a tap.
		 */
		@Override
		public final void run() {
			if (touchMode == TOUCH_MODE_DOWN) {
				touchMode = TOUCH_MODE_TAP;
				ImageHelper child = getItem(mMotionPostion - readingPosition);
				if (child == null) {
					touchMode = ListImageView.TOUCH_MODE_DONE_WAITING;
				}
			}
		}
	}

	/** 阅读位置回到第一项 */
	void resetReadingPosition() {
		// Position 1 is where `setAdapter` starts for position 0 and what `scrollToPosition` falls
		// back to.
		readingPosition = 1;
	}

	/** 缩放复原 */
	void resetScale() {
		// Only the value changes; existing rects keep their size until `layoutItem` sees that an
		// item's stored scale differs.
		scale = 1f;
	}

	/** 文字大小复原 */
	void resetTextSize() {
		if (measurePaint != null) {
			measurePaint.setTextSize(dipToPx(messageTextSize));
		}
	}

	/** 纵向滚动内容 */
	void scrollBy(int dy) {
		// Moves every rect without removing or adding items, unlike `scrollContent`.
		offsetItems(0, dy);
	}

	/**
	 * 以(cx, cy)为中心把所有项缩放factor倍(scale已更新)
	 */
	void scaleAt(float factor, int cx, int cy) {
		// Scales every rect about (cx, cy) by multiplying each edge's distance from that point.
		// Example: factor 2 about x 500 turns left 400 into 300 and right 600 into 700. Items are
		// stamped with the current `scale` field, and nothing is refilled.
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			ImageHelper item = getItem(i);
			if (item != null && item.getmRect() != null) {
				Rect rect = item.getmRect();
				rect.left = (int) (cx - (cx - rect.left) * factor);
				rect.top = (int) (cy - (cy - rect.top) * factor);
				rect.right = (int) (cx + (rect.right - cx) * factor);
				rect.bottom = (int) (cy + (rect.bottom - cy) * factor);
				item.setScale(scale);
			}
		}
		invalidate();
	}

	/** 取消等待中的双击判定 */
	void clearPendingTouch() {
		// Only re-arms double-tap detection; an already posted `pendingClickRunnable` still runs.
		doubleTapAllowed = true;
	}

	/** 执行单击 */
	void handleItemClick(int index, ImageHelper helper, int x, int y) {
		// index is a list index, converted to an adapter position; the click runs immediately on
		// the calling thread.
		new ClickTask(index + readingPosition, helper, x, y).run();
	}

	public void recoverScale() {
		// Any running fling or zoom is stopped first; the recovery pivots on the last double-tap
		// point, or the view centre when the scaled width fits.
		if (scrollRunner == null) {
			scrollRunner = new ScrollRunner();
		}else{
			scrollRunner.stopScroll();
		}
		scrollRunner.zoomRecover();
	}

	// 双击判定超时后执行单击任务
	final class LongPressRunnable implements Runnable {

		protected MotionEvent event;
		protected ListImageView mView;
		protected int position;
		public ImageHelper item;

		public LongPressRunnable(ListImageView view, int position,
				ImageHelper item, MotionEvent event) {
			this.mView = view;
			this.position = position;
			this.item = item;
			this.event = event;
		}

		/**
		 * Runs when no second tap arrived within the double-tap timeout. It posts the latest
		 * `clickTask` and re-arms double-tap detection; the stored position, item and event are
		 * not used.
		 */
		@Override
		public final void run() {
			if (clickTask == null) {
				return;
			}
			mView.post(clickTask);
			doubleTapAllowed = true;
		}
	}

	/**
	 * 按偏移量滚动内容
	 * 
	 * @param offset
	 *            相对按下位置的偏移
	 * @param dy
	 * @param dx
	 * @return 滚动状态：9到达顶部，10到达底部，11正常滚动，-1无项
	 */
	private int scrollContent(int offset, int dy, int dx) {
		// dy is clamped so the first adapter entry stops at the view's top and the last at its
		// bottom. Example: first entry top at -30 with dy 50 becomes dy 30, landing it on the top
		// edge.
		int result = -1;

		int childCount = getChildCount();
		if (childCount <= 0) {
			result = -1;
			return result;
		}
		firstItemTop = getFirstItemTop();
		lastItemBottom = getLastItemBottom();

		// How far content extends beyond the view above and below before this move; a move larger
		// than either gap triggers a refill.
		topGap = visibleRect.top - firstItemTop;
		bottomGap = lastItemBottom - visibleRect.bottom;
		lastPosition = readingPosition + childCount - 1;
		if (readingPosition == 0 && firstItemTop + dy >= visibleRect.top
				&& dy >= 0) {
			dy = visibleRect.top - firstItemTop;
		}
		if (lastPosition == adapter.getCount() - 1
				&& lastItemBottom + dy <= visibleRect.bottom && dy <= 0) {
			dy = visibleRect.bottom - lastItemBottom;
		}

		// 是否已经触顶或者到底
		if (readingPosition == 0 && firstItemTop >= visibleRect.top && dy >= 0) {
			result = 9;
		} else if (lastPosition == adapter.getCount() - 1
				&& lastItemBottom <= visibleRect.bottom && dy <= 0) {
			result = 10;

		} else {
			// 限制水平偏移
			if (dx != 0) {
				int childCount1 = getChildCount();
				ImageHelper child = null;
				Rect r = null;
				if (childCount1 != -1 && childCount1 != 0) {
					child = items.get(0);
					r = child.getmRect();
				}
				int newDx = r.left + dx;
				int newRight = r.right + dx;
				if (scale <= 1) {
					dx = 0;
				} else {
					if (newDx > 0) {
						dx -= newDx;
					}
					if (newRight < visibleRect.right) {
						dx += visibleRect.right - newRight;
					}
				}
			}
			int start;
			int count;
			// dy < 0 moves content up, i.e. reading downward; this also decides the fill direction
			// and draw order.
			scrollDown = dy < 0 ? true : false;

			Rect targetRect = null;
			// 直接移动内容位置，可能需要填充
			start = 0;
			// count is how many items will lie wholly outside the view after the move, forming a
			// run from index 0 when moving up and from the end when moving down; start is the
			// run's first index.
			count = 0;
			if (scrollDown) {
				// 统计滑出顶部的项
				int movedTop = visibleRect.top - dy;
				for (int i = 0, len = childCount; i < len; i++) {
					ImageHelper child = getItem(i);
					if (child != null) {
						targetRect = child.getmRect();
					}
					if (targetRect != null && targetRect.bottom >= movedTop) {
						break;
					}
					count++;

				}
			} else {
				// 统计滑出底部的项
				int movedBottom = visibleRect.bottom - dy;
				for (int i = childCount - 1; i >= 0; i--) {
					ImageHelper child = getItem(i);
					if (child != null) {
						targetRect = child.getmRect();
					}
					if (targetRect != null && targetRect.top <= movedBottom) {
						break;
					}
					count++;
					start = i;

				}
			}

			anchorTarget = anchorTop + offset;
			isOffsetting = true;

			// 清除屏幕外的item
			if (count > 0 && items != null && items.size() != 0) {
				// Removing at the same index repeatedly drops the run, since later items shift
				// down.
				int listSize = items.size();
				// position不能超过itemCount,超出的抛出数组超出异常
				if (start < listSize) {
					for (int i = start; i < listSize && i <= (start + count - 1); i++) {
						items.remove(start);
					}
				}
			}

			// 偏移全部位置
			offsetItems(dx, dy);

			// Only removals from the front change readingPosition.
			if (scrollDown) {
				readingPosition += count;
			}
			int absDy = Math.abs(dy);
			if (topGap < absDy || bottomGap < absDy) {
				fillInitialItems();
			}
			invalidate();
			isOffsetting = false;
			result = 11;
		}
		return result;
	}

	final void offsetItems(int dx, int dy) {
		// Shifts every rect, then passes the reading item's new top-left to `slidingView` so it
		// follows the scroll.
		if (items != null && items.size() != 0) {

			int listSize = items.size();
			ImageHelper item;
			for (int i = 0; i < listSize; i++) {
				item = items.get(i);
				Rect r = item.getmRect();
				r.offset(dx, dy);
			}

			if (readingHelper != null) {
				Rect r = readingHelper.getmRect();
				Image compicImage = readingHelper.getImage();
				if (r != null && compicImage != null) {
					displayParams.setImageX(r.left);
					displayParams.setImageY(r.top);
					slidingView.onTucaoParamsChanged(displayParams);
				}

			}
		}
	}

	public void resetAllChild() {
		if (items == null && items.size() == 0) {
			return;
		}
		// Clears every message and returns items in states 800008, 800009 and 800010 to 800001 so
		// they are drawn as images again; the adapter then resets the same adapter positions.
		for (ImageHelper item : items) {
			item.setMessage("");
			if (item.getStateCode() == 800010
					|| item.getStateCode() == 800009
					|| item.getStateCode() == 800008) {
				item.setStateCode(800001);
			}
		}
		if (adapter != null) {
			adapter.resetChildState(readingPosition, items.size());
		}
	}

	/**
	 * Takes a list index, not an adapter position; any out-of-range index, and every index when
	 * empty, gives null.
	 */
	final ImageHelper getItem(int position) {
		if (items == null && items.size() == 0) {
			return null;
		}
		if (position >= 0 && position <= getChildCount() - 1) {
			return items.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Maps y to a list index. Scrolling down, it returns the first item whose bottom is at or
	 * below y; scrolling up, the last whose top is at or above y. A y in the gap between items
	 * therefore resolves by direction, and -1 means no match.
	 */
	private int findItemAt(int y) {
		int childCount = getChildCount();
		if (childCount <= 0) {
			return -1;
		}
		if (scrollDown) {
			for (int i = 0; i < childCount; i++) {
				ImageHelper child = getItem(i);
				if (child != null && y <= child.getmRect().bottom) {
					return i;
				}
			}
		} else {
			for (int i = childCount - 1; i >= 0; i--) {
				ImageHelper child = getItem(i);
				if (child != null && y >= child.getmRect().top) {
					return i;
				}
			}
		}
		return -1;
	}

	// 滚动与缩放动画
	private final class ScrollRunner implements Runnable {
		/**
		 * Scroller value at the previous step; each step moves content by `lastOffset - currY`.
		 */
		private int lastOffset;
		private final Scroller scroller;
		private int currentY = 0;
		private boolean isRunning;
		private int deltaY;
		private float startScale;

		ScrollRunner() {
			scroller = new Scroller(context, new LinearInterpolator());
		}

		/**
		 * The scroller starts at Integer.MAX_VALUE for a negative velocity and at 0 otherwise, so
		 * its value can travel either way within the 0 to MAX bounds. An upward swipe arrives as a
		 * positive value and moves content up.
		 */
		final void fling(int velocityY) {
			currentY = 0;
			isRunning = true;
			deltaY = 0;
			int initialY = velocityY < 0 ? Integer.MAX_VALUE : 0;
			lastOffset = initialY;
			scroller.fling(0, initialY, 0, velocityY, 0, Integer.MAX_VALUE, 0,
					Integer.MAX_VALUE);
			touchMode = TOUCH_MODE_FLING;
			changeScrollState(OnScrollListener.SCROLL_STATE_FLING);
			post(this);
		}

		/**
		 * 在指定时间内平滑滚动指定距离
		 * 
		 * @param offsetY
		 * @param duration
		 */
		final void smoothScrollTo(int offsetY, int duration) {

			// Uses the same start trick as `fling`, then scrolls by offsetY over `duration` ms. A
			// positive offsetY moves content up by that amount, and a negative one moves it down.
			currentY = 0;
			isRunning = true;
			deltaY = 0;
			int vY = currentY + offsetY;
			int initialY = vY < 0 ? Integer.MAX_VALUE : 0;
			lastOffset = initialY;
			touchMode = TOUCH_MODE_CHANGE_PAGE;
			changeScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			scroller.startScroll(0, initialY, 0, offsetY, duration);
			invalidate();
			post(this);
		}

		/**
		 * Toggles between zoomed and normal: at scale 1.01 or less it enlarges towards 2.0,
		 * otherwise it returns to 1. The scroller runs from 0 to 1000 over `recoverDuration` ms,
		 * `run` maps its value to a scale, and 3 reports SCROLL_STATE_TOUCH_ZOOM.
		 */
		final void zoomOut() {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			lastOffset = 0;
			startScale = scale;
			if (scale <= 1.01) {
				// 开始放大
				touchMode = ZOOM_OUT;
			}

			if (scale > 1.01) {
				// 恢复原始大小
				touchMode = ZOOM_RECOVER;
			}

			changeScrollState(3);
			scroller.startScroll(0, 0, 0, 1000, recoverDuration);
			invalidate();
			post(this);
		}

		/**
		 * Same as the recovery half of `zoomOut`, but without reporting a zoom scroll state.
		 */
		final void zoomRecover() {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			lastOffset = 0;
			startScale = scale;
			touchMode = ZOOM_RECOVER;
			scroller.startScroll(0, 0, 0, 1000, recoverDuration);

			invalidate();
			post(this);
		}

		/**
		 * Sets touchMode to -1 and reports idle, which also runs `updateViewPort` through
		 * `changeScrollState`.
		 */
		private void stopScroll() {
			lastOffset = 0;
			touchMode = TOUCH_MODE_DOWN - 1;
			changeScrollState(0);
			removeCallbacks(this);
			scroller.forceFinished(true);
		}

		@Override
		public final void run() {
			switch (touchMode) {
			// 惯性滚动
			case TOUCH_MODE_FLING:
			// 上下滚动
			case TOUCH_MODE_CHANGE_PAGE: {
				// Nothing to move: stop at once.
				if (itemCount == 0 || getChildCount() == 0) {

					// No adapter, just stop scrolling
					stopScroll();
					return;
				}

				isRunning = scroller.computeScrollOffset();
				currentY = scroller.getCurrY();

				// ----移动位置----
				int moveTo = lastOffset - currentY;
				int contentPosition = -1;
				// Positive steps move content down and are capped at the view height; negative
				// steps move it up and are capped at one pixel less than that.
				if (moveTo > 0) {
					mMotionPostion = readingPosition;
					anchorTop = getFirstItemTop();
					moveTo = Math.min(getHeight(), moveTo);
				} else {

					int last = getChildCount() - 1;
					mMotionPostion = readingPosition + last;
					anchorTop = getLastItemBottom();
					moveTo = Math.max(-(getHeight() - 1), moveTo);
				}
				// A zero step leaves contentPosition at -1, which ends the animation below.
				if (moveTo != 0) {
					contentPosition = scrollContent(moveTo, moveTo, 0);
				}

				// Continues only while the scroller runs and `scrollContent` actually moved (11);
				// reaching an adapter end stops the animation and asks for the neighbouring
				// chapter.
				if (!(isRunning && contentPosition == 11)) {
					stopScroll();
					checkChapterEdge(contentPosition);
					updateViewPort();
				} else {
					invalidate();
					lastOffset = currentY;
					post(this);
				}
				break;
			}
			// 放大状态
			case ZOOM_OUT:
			case ZOOM_IN: {
				// Zoom step: maps the scroller value to a new scale and rebuilds every rect around
				// a pivot.
				if (itemCount == 0 || getChildCount() == 0) {
					// No adapter, just stop scroll
					stopScroll();
					return;
				}
				// 放大动画已经执行完毕
				isRunning = scroller.computeScrollOffset();
				if (!isRunning) {
					stopScroll();
					return;
				}
				changeScrollState(3);
				currentY = scroller.getCurrY();
				float deltaScale;
				// deltaScale = 1 + (2 - startScale) / 1000 * currY; from a start of 1, currY 500
				// gives 1.5 and 1000 gives 2.
				if (touchMode == ZOOM_OUT) {
					deltaScale = 1 + ((2.0f - startScale) / 1000)
							* scroller.getCurrY();
				} else if (touchMode == ZOOM_IN) {
					deltaScale = 1 - ((2.0f - startScale) / 1000)
							* scroller.getCurrY();
				}

				else {
					deltaScale = 1;
				}
				// yScale is this step's factor relative to the previous scale; heights and gaps
				// are multiplied by it, while width is always view width times the new scale.
				float yScale = deltaScale / scale;
				scale = deltaScale;
				float scaleY = yScale;
				int pointX = downX;
				int pointY = downY;
				int offsetY = 0;

				int size = getLastItemBottom() - getFirstItemTop();
				if (size > 0) {
					ImageHelper child = adapter
							.getItem(readingPosition);
					if (child != null && child.getmRect() != null) {
						float child_hegith = size * scaleY;
						float child_width = visibleRect.width() * scale;
						// When the scaled width fits the view, the pivot moves from the tap point
						// to the view centre.
						if (child_width <= visibleRect.width()) {
							pointX = (int) (visibleRect.centerX());
							pointY = (int) (visibleRect.centerY());
						}
						// Pivot math keeps the pivot fixed. Example: first top 0, pivot y 600 and
						// factor 1.25 give top = 0 - (600 * 1.25 - 600) = -150.
						int topOffset = (int) (pointY - getFirstItemTop());
						int leftOffset = (int) (pointX - child.getmRect().left);

						int top = (int) (getFirstItemTop() - (topOffset
								* scaleY - topOffset));
						int left = (int) (child.getmRect().left - (leftOffset
								* scaleY - leftOffset));
						int bottom = (int) (top + child_hegith);
						int right = (int) (left + child_width);
						// 比屏幕大
						if (child_width > visibleRect.width()) {
							if (scaleY < 1) {
								if (left > 0) {
									left = 0;
								} else if (right < visibleRect.right) {
									left = (int) (left + (visibleRect.right - right));
								}
							}
						} else {
							// 比屏幕小
							if (scaleY < 1) {
								left = (int) (left - (right
										- visibleRect.right + (visibleRect
										.width() - child_width) / 2));
							}
						}
						// top is capped at 0, then moved down so the scaled bottom reaches the
						// view bottom if it fell short; the second rule runs last.
						if (top > 0) {
							top = 0;
						}
						if (bottom < visibleRect.bottom) {
							top = (int) (top + (visibleRect.bottom - bottom));
						}
						// Restacks every item from `top` with heights times scaleY and gaps of
						// 10dp times scaleY; all items share the same left edge and width.
						for (int i = 0; i < items.size(); i++) {
							ImageHelper item = getItem(i);
							if (item != null && item.getmRect() != null) {
								Rect rect = item.getmRect();
								int height = rect.height();

								rect.top = (int) (offsetY + top);
								rect.bottom = (int) (rect.top + height
										* scaleY);
								rect.left = (int) left;
								rect.right = (int) (left + child_width);
								item.setScale(scale);
								offsetY += rect.height()
										+ (int) (dipToPx(10) * scaleY);
							}
						}

						// 更新重新测量数据
						if (readingHelper != null) {
							Rect r = readingHelper.getmRect();
							Image compicImage = readingHelper.getImage();
							if (r != null && compicImage != null) {

								float imageWidth = compicImage.getWidth();
								float percent = visibleRect.width()
										/ imageWidth;
								displayParams.setImageX(r.left);
								displayParams.setImageY(r.top);
								displayParams.setImageScale(percent
										* readingHelper.getScale());

							}

						}
						slidingView.onTucaoParamsChanged(displayParams);
						invalidate();
					}
				}
				invalidate();

				// Stops once the scale reaches 2 while zooming out or falls to 1 while zooming in;
				// the finished scroller also stops it above.
				if (scale >= 2.0f
						&& touchMode == ZOOM_OUT
						|| scale <= 1
						&& touchMode == ZOOM_IN) {
					stopScroll();
				} else {
					post(this);
				}
				break;
			}
			// 回复状态
			case ZOOM_RECOVER: {
				if (itemCount == 0 || getChildCount() == 0) {
					// No adapter, just stop scroll
					stopScroll();
					return;
				}
				// 恢复动画已经执行完毕
				isRunning = scroller.computeScrollOffset();
				if (!isRunning) {
					stopScroll();
					return;
				}
				changeScrollState(3);

				currentY = scroller.getCurrY();
				// Interpolates from startScale to 1: a start of 2 at currY 500 gives 2 - 1 * 0.5 =
				// 1.5.
				float deltaScale = startScale - ((startScale - 1) * (currentY / 1000f));
				float yScale = deltaScale / scale;
				scale = deltaScale;
				float scaleY = yScale;
				int pointX = downX;
				int pointY = downY;
				int offsetYY = 0;

				// Same pivot, clamping and restacking as the zoom-out step, applied to the
				// recovering scale.
				int size = getLastItemBottom() - getFirstItemTop();
				if (size > 0) {
					ImageHelper child = adapter
							.getItem(readingPosition);
					if (child != null && child.getmRect() != null) {
						float child_hegith = size * scaleY;
						float child_width = visibleRect.width() * scale;
						if (child_width <= visibleRect.width()) {
							pointX = (int) (visibleRect.centerX());
							pointY = (int) (visibleRect.centerY());
						}
						int topOffset = (int) (pointY - getFirstItemTop());
						int leftOffset = (int) (pointX - child.getmRect().left);

						int top = (int) (getFirstItemTop() - (topOffset
								* scaleY - topOffset));
						int left = (int) (child.getmRect().left - (leftOffset
								* scaleY - leftOffset));
						int bottom = (int) (top + child_hegith);
						int right = (int) (left + child_width);
						// 比屏幕大
						if (child_width > visibleRect.width()) {
							if (scaleY < 1) {
								if (left > 0) {
									left = 0;
								} else if (right < visibleRect.right) {
									left = (int) (left + (visibleRect.right - right));
								}
							}
						} else {
							// 比屏幕小
							if (scaleY < 1) {
								left = (int) (left - (right
										- visibleRect.right + (visibleRect
										.width() - child_width) / 2));
							}
						}
						if (top > 0) {
							top = 0;
						}
						if (bottom < visibleRect.bottom) {
							top = (int) (top + (visibleRect.bottom - bottom));
						}
						for (int i = 0; i < items.size(); i++) {
							ImageHelper item = getItem(i);
							if (item != null && item.getmRect() != null) {
								Rect rect = item.getmRect();
								int height = rect.height();

								rect.top = (int) (offsetYY + top);
								rect.bottom = (int) (rect.top + height
										* scaleY);
								rect.left = (int) left;
								rect.right = (int) (left + child_width);
								item.setScale(scale);
								offsetYY += rect.height()
										+ (int) (dipToPx(10) * scaleY);
							}
						}

						// 更新重新测量数据
						if (readingHelper != null) {
							Rect r = readingHelper.getmRect();
							Image compicImage = readingHelper.getImage();
							if (r != null && compicImage != null) {
								float imageWidth = compicImage.getWidth();
								float percent = visibleRect.width()
										/ imageWidth;
								displayParams.setImageX(r.left);
								displayParams.setImageY(r.top);
								displayParams.setImageScale(percent
										* readingHelper.getScale());

							}

						}
						slidingView.onTucaoParamsChanged(displayParams);
						invalidate();
					}
				}
				// Reposted until the scroller finishes, which the check above catches.
				post(this);
				break;
			}
			}
		}
	}

	final class ClickTask implements Runnable {
		private int position;
		private ImageHelper helper;
		private int touchX;
		private int touchY;

		public ClickTask(int touchPosition, ImageHelper helper, int x, int y) {
			this.position = touchPosition;
			this.helper = helper;
			touchX = x;
			touchY = y;

		}

		/**
		 * position is an adapter position. A tap on the button of an item that draws one goes to
		 * `itemClickListener`. Any other tap is resolved by `touchProgressUnit` regions in this
		 * order: centre (only with a listener), page down, page up, scroll down, scroll up.
		 */
		@Override
		public final void run() {

			boolean handled = false;

			if (position != -1 && position <= itemCount - 1
					&& helper != null) {
				if (debugLog) {
					Log.i(logTag + " performSingleClick", "singleclick");
				}

				int stateCode = helper.getStateCode();
				Rect buttonRectCache = null;
				// States 800001, 800007 and 800008 draw no button, so no button area is tested for
				// them.
				if (stateCode != 800001
						&& stateCode != 800007 && stateCode != 800008) {
					buttonRectCache = getButtonRect(helper.getmRect());
				}
				
				if (itemClickListener != null && buttonRectCache != null
						&& buttonRectCache.contains(touchX, touchY)) {
					itemClickListener.onClick(position, helper);
					handled = true;

				} else {
					if (touchProgressUnit != null) {
						if (touchProgressUnit.isCenterTouch(touchX, touchY)
								&& centerTouchListener != null) {
							centerTouchListener.onCenterTouch();
						} else if (touchProgressUnit.isPageDown(touchX,
								touchY)) {
							snapToPage(true);
						} else if (touchProgressUnit.isPageUp(touchX,
								touchY)) {
							snapToPage(false);
						} else if (touchProgressUnit.isPageScrollDown(
								touchX, touchY)) {
							snapToPage(true);
						} else if (touchProgressUnit.isPageScrollUp(touchX,
								touchY)) {
							snapToPage(false);
						} else {

							return;
						}

					}
				}
			}

		}
	}

	/**
	 * 数据被点击了
	 */
	public interface OnClickListener {
		void onClick(int position, ImageHelper view);
	}

	private void snapToPage(boolean nextPage) {
		// moveTo stays -1 when the item's placement does not match; -1 is under 10, so that case
		// falls through to `scrollToNextOrPrevious`.
		int moveTo = -1;
		// currentPosition must be laid out, since it maps to list index `currentPosition -
		// readingPosition`.
		if (currentPosition == -1 || currentPosition < readingPosition) {
			return;
		}
		// 获取当前显示的图片位置
		ImageHelper item = getItem(currentPosition - readingPosition);
		if (item != null) {
			Rect r = item.getmRect();
			int top = r.top;
			int bottom = r.bottom;
			// A page step is 4/5 of the view height.
			int offSet = visibleRect.height() * 4 / 5;
			int compareResult = compareRectPosition(visibleRect, r);
			if (nextPage) {
				// Next page, when the item runs past the view bottom: take a full step if at least
				// a fifth of a view height would remain afterwards, else just enough to bring its
				// bottom to the view bottom. Example: a 1000px view and item bottom 2500 give
				// leaveScroll 2500 - 800 - 1000 = 700, which is at least 200, so the move is 800.
				if (compareResult == 14 || compareResult == 13) {
					int leaveScroll = (bottom - offSet - visibleRect.height());
					if (Math.abs(bottom) >= offSet
							&& leaveScroll >= visibleRect.height() / 5) {
						moveTo = offSet;
					} else {
						moveTo = bottom - visibleRect.bottom;
					}
				}

			} else {
				// Previous page, when the item starts above the view: take a full step back if its
				// top is at least a step above and the remainder is at least a fifth of a view.
				// Otherwise move by its top to align it. Example: top -1500 gives |800 - 1500| =
				// 700, so the move is -800.
				if (compareResult == 14 || compareResult == 12) {
					int topPos = -top;
					if (Math.abs(topPos) >= offSet
							&& Math.abs(offSet + top) >= visibleRect.height() / 5) {
						moveTo = -offSet;
					} else {
						moveTo = top;
					}
				}

			}

			// Moves under 10px count as already aligned and jump to the neighbouring item instead;
			// larger ones animate at distance / 3 ms.
			if (Math.abs(moveTo) < 10) {
				if (nextPage) {
					scrollToNextOrPrevious(true);
				} else {
					scrollToNextOrPrevious(false);
				}
			} else {

				smoothScrollBy(moveTo,Math.abs(moveTo)/scrollDivisor);
			}

		}
	}

	public void scrollToNextOrPrevious(boolean cs) {

		// cs true means the next item and false the previous one; nothing happens before a
		// position has been reported.
		if (items == null || items.size() == 0 || currentPosition == -1)
			return;
		if (positionScroller == null) {
			positionScroller = new PositionScroller();
		} else {
			positionScroller.stopScrolling();
		}
		positionScroller.scrollToNeighbor(cs);
	}
	public void smoothScrollBy(int distance,int time)
	{
		// Positive distance moves content up; time is the duration in ms handed to the scroller.
		if (scrollRunner == null) {
			scrollRunner = new ScrollRunner();
		}else{
			scrollRunner.stopScroll();
		}
		scrollRunner.smoothScrollTo(distance,time);
	}
	/**
	 * 修改滚动状态
	 */
	void changeScrollState(int state) {
		// Every switch to idle recalculates the viewport, even if already idle; the listener only
		// hears real changes, with the current position and the last neighbour direction.
		if (state == OnScrollListener.SCROLL_STATE_IDLE) {
			updateViewPort();
		}
		if (state != lastScrollState && scrollListener != null) {
			scrollListener.onScrollStateChanged(this, state,
					currentPosition, scrollDirection);
			lastScrollState = state;

		}
	}

	@Override
	public void onImageParamsChanged(ImageDisplayParams displayParams) {

	}

	@Override
	public void onImageChanged(Image comicImage, int position,
			ImageDisplayParams displayParams) {

	}

	public void setOnScrollListener(final OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnCenteTouchListener(
			final OnCenterTouchListener listener) {
		centerTouchListener = listener;
	}

	public void setOnClickListener(
			final ListImageView.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setChapterLoaderListener(ChapterLoaderListener listener) {
		chapterLoaderListener = listener;
	}

	public void setOnViewPortListener(OnViewPortListener listener) {
		viewPortListener = listener;
	}
	public void setOnComicImageDisplayListener(OnComicImageDisplayListener listener){
		displayListener = listener;
	}
	public static interface ChangeChapterListener {
		public void onChangeChapter(int position, boolean forward);

	}

	/**
	 * 滚动状态改变监听器
	 * 
	 */
	public static interface OnScrollListener {

		/** 空闲中，表示当前没有滚动状态 */
		public static final int SCROLL_STATE_IDLE = 0;
		/** 手指触摸屏幕，进行滚动所处状态 */
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
		/** 快速滚动所处状态 */
		public static final int SCROLL_STATE_FLING = 2;

		/**
		 * Reported as the literal 3 by the zoom animations.
		 */
		public static final int SCROLL_STATE_TOUCH_ZOOM = 3;

		public void onScrollStateChanged(final ListImageView view,
				final int scrollState, int lastPosition,
				int direction);

	}

	public class PositionScroller implements Runnable {
		/**
		 * currentPosition at the moment the neighbour scroll was requested.
		 */
		private int startPosition;
		private int targetPosition;
		/** 1：下一张，2：上一张 */
		private int direction;
		/**
		 * 渐变边缘长度
		 */
		private final int fadingEdgeLength;

		/**
		 * View height / 3, used as the animation duration in ms: a 1500px view gives 500 ms.
		 */
		private int scrollStep;

		PositionScroller() {
			this.fadingEdgeLength = ViewConfiguration.get(getContext())
					.getScaledFadingEdgeLength();
		}

		/**
		 * Targets currentPosition ± 1 and refuses -1 and the adapter count; otherwise it records
		 * the direction (1 next, 2 previous) and posts itself.
		 */
		final boolean scrollToNeighbor(boolean down) {
			boolean value = false;
			startPosition = currentPosition;
			if (down) {
				targetPosition = startPosition + 1;
			} else {
				targetPosition = startPosition - 1;
			}
			if (targetPosition != -1
					&& targetPosition != adapter.getCount()) {
				// 滚动到上一张
				if (targetPosition < startPosition) {
					direction = 2;
				}
				// 滚动到下一张
				else if (targetPosition > startPosition) {
					direction = 1;
				}
				// 不滚动
				else {
					return value;
				}
				int viewHeight = visibleRect.height();
				scrollStep = viewHeight / scrollDivisor;
				value = true;
				post(this);
			}
			return value;
		}

		final void stopScrolling() {

			removeCallbacks(this);
		}

		@Override
		public void run() {
			final int listHeight = visibleRect.height();
			final int firstPosition = readingPosition;

			switch (direction) {
			// 滚动到下一张
			case 1: {
				// Gives up if nothing is laid out or the start item has already left the front of
				// the list.
				if (getFirstItemTop() == Integer.MIN_VALUE
						|| startPosition < readingPosition) {
					stopScrolling();
					return;
				}
				int targetInListIndex = (startPosition - readingPosition);

				if (targetInListIndex >= 0
						&& targetInListIndex < items.size()) {
					ImageHelper item = items.get(targetInListIndex);

					// 读取区域
					Rect readingRect = item.getmRect();

					if (readingRect == null) {
						stopScrolling();
						return;
					}

					// Scrolls by the start item's bottom plus the 10dp gap, so the next item's top
					// lands at y 0.
					int moveTo = readingRect.bottom + dipToPx(10);
					if (debugLog) {
						Log.i(logTag + " ,position scroller start:",
								"extraScroll:" + moveTo + ",firstPos:"
										+ firstPosition
										+ ",readingRect.bottom:"
										+ readingRect.bottom
										+ ",mReadingPos:"
										+ startPosition);
					}
					smoothScrollBy(moveTo,scrollStep);
				}
				break;
			}

			// 滚动到上一张
			case 2:
				if (getFirstItemTop() == Integer.MIN_VALUE) {
					stopScrolling();
					return;
				}
				final int positionIndex = (startPosition - readingPosition);

				if (positionIndex >= 0 && positionIndex < items.size()) {
					ImageHelper item = items.get(positionIndex);
					Rect readingRect = item.getmRect();
					if (readingRect == null) {
						stopScrolling();
						return;
					}
					// A negative distance that moves content down. Example: top 0 in a 1000px view
					// with a 20px gap moves down 1020, bringing the previous item's bottom from
					// -20 to 1000.
					int moveTo = readingRect.top - dipToPx(10)
							- visibleRect.bottom;
					smoothScrollBy(moveTo,scrollStep);
				}
				break;

			}
		}
	}
}
