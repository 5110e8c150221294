/*
 * Pages images sideways by keeping only three slots (previous, current and next page), each an
 * absolutely positioned image view with a tucao view above it, and reusing them as the reader
 * moves. positions holds each slot's page index and xOffsets its x coordinate. A slot's role is
 * never stored: getSlotIndex works it out by sorting xOffsets, so moving one slot past the others
 * changes which slot is the centre. Drags scroll the container, while taps, flings and released
 * drags call changeToNextPage or changeToPrePage, which start a Scroller animation and set
 * pageChangePending. When computeScroll sees that animation end, it moves the slot left behind to
 * the far side, rebinds it through the adapter and fires viewport and chapter-change callbacks. At
 * a chapter's first or last page the neighbouring slot is filled with the adjacent chapter's image
 * or a loading state.
 */
package com.u17.comic.ui.read;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.u17.comic.adapter.ComicImageAdapter;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.util.Vector2f;
import com.u17.core.view.ScaleGestureDetector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 这个类模拟了mAdapter视图，但是只有三个项目
 * <p/>
 * 这三个项目为前一个、当前项、后一个
 * <p/>
 * 只要触发了切页，会移动当前三个项目的位置，并设置对应的画面。
 */
public class ImageTouchContainer extends AbsoluteLayout implements
        ImageTouchObserver {

    private static String LOG_TAG = ImageTouchContainer.class.getSimpleName();

    private boolean debugEnabled = ULog.isDebugImageTouchContainer;

    private GestureDetector gestureDetector;

    private ScaleGestureDetector scaleDetector;

    /**
     * Set in init to 25dp in pixels; onFling compares the vertical travel of a fling against it.
     */
    private int flingDistanceThreshold;

    protected int mActivePointerId = -1;

    // 所有画面视图
    ComicImageContainerView[] imageViews;

    // 所有画面布局参数
    private AbsoluteLayout.LayoutParams[] imageLayoutParams;

    // 图说的所有view
    TucaoContainerView[] tucaoViews;

    // 图说所有布局参数
    private AbsoluteLayout.LayoutParams[] tucaoLayoutParams;

    // 每个项目的位置
    int positions[];

    // 每个项目的偏移坐标
    private Integer[] xOffsets;

    // 当前开始偏差
    private int startOffset;

    /**
     * screenWidth is the width of every page slot and drives all offsets; viewHeight stays -1,
     * which AbsoluteLayout.LayoutParams treats as MATCH_PARENT, so pages fill the container's
     * height.
     */
    private int screenWidth, viewHeight;

    /**
     * Blank space on each side of a page, so neighbouring pages sit 2 * pageGap apart and the slot
     * pitch is screenWidth + 2 * pageGap.
     */
    private int pageGap;

    private ComicImageAdapter adapter;

    /**
     * With a 1080 px screen this gives (int) 10.8 = 10 px per side.
     */
    private static float PAGE_GAP_RATIO = 0.01f;

    private static int DEFAULT_SCROLL_TIME = 500;

    /**
     * Cap in milliseconds applied in smoothScrollBy before its 400–1000 ms rounding, so a capped
     * 500 still becomes 650.
     */
    private static int MAX_SCROLL_TIME = 500;

    /**
     * smoothScrollBy divides the pixel distance by this, so an animation lasts twice the distance
     * in milliseconds before capping.
     */
    private static float SCROLL_DISTANCE_FACTOR = 0.5f;

    private static float FLING_SCROLL_SPEED = 250;

    public static int PAGE_MOVE_SPEED = 2500;

    public static float SCALE_MOVE_SPEED = 3f;

    public static int PAGE_MOVE_MAX_TIME = 300;

    public static int SCALE_MOVE_MAX_TIME = 50;

    private long lastTouchTime = 0;

    private float flingScale = 5f;

    /**
     * Direction of the page change in flight; computeScroll reads it to decide which end slot to
     * move.
     */
    private boolean scrollingForward = true;

    /**
     * When true, smoothScrollBy turns on the children's drawing caches for the animation; going
     * from true to false posts the refresh task.
     */
    private boolean scrollingCacheEnabled;

    private Scroller scroller;

    /**
     * ZOOMIN and ZOOMOUT, set by a second pointer, last until the next ACTION_DOWN, which keeps
     * the GestureDetector out of the rest of a pinch.
     */
    private int touchState = TOUCH_STATE_REST;

    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLL = 1;

    private static final int TOUCH_STATE_ZOOMIN = 2;

    private static final int TOUCH_STATE_ZOOMOUT = 3;

    private boolean chapterChanging = false;

    /**
     * Maps a page index to the slot array index it was last bound to; filled in bindPageViews and
     * read by getImageContainerViewByPosition.
     */
    private HashMap<Integer, Integer> positionToIndex = new HashMap<Integer, Integer>(
            3);

    /**
     * Registered on the adapter in setAdapter and removed from the previous adapter when that one
     * is replaced.
     */
    private DataSetObserver dataSetObserver = new ImageTouchDataObserver(this);

    /**
     * Created on first use and posted again by postComputeScroll each time the scroller is found
     * finished.
     */
    private Runnable pendingScrollCheck;

    /**
     * Page index that resetLayout and rebindAroundCurrentPosition centre on; only setAdapter and
     * setInitedStartPos assign it here, and scroll-driven page changes read getCurrentPosition
     * instead.
     */
    int currentPosition = 0;

    private boolean pendingLoad = false;

    OnViewPortListener viewPortListener;

    /**
     * Set when a page-change animation starts; computeScroll moves slots only while it is true,
     * and onScroll and resetLayout clear it so an interrupted or discarded animation moves
     * nothing.
     */
    private boolean pageChangePending = false;

    /**
     * Keeps single taps and flings from starting another page change until computeScroll has moved
     * the slots.
     */
    private boolean isChangingPage = false;

    private boolean touchEnabled = false;

    private ChangeChapterListener changeChapterListener;

    private OnOutImageEdgeListner outImageEdgeListener;

    private OnCenterTouchListener centerTouchListener;

    private ImageTouchProgressUnit progressUnit = null;

    private OnComicImageDisplayListener comicImageDisplayListener;

    private int touchSlop;

    private int minimumFlingVelocity;

    public void setChapterChangeListener(ChangeChapterListener listener) {
        changeChapterListener = listener;
    }

    /**
     * Called when a page change crosses a chapter boundary: chapterIndex is the adapter's current
     * chapter index minus or plus one, and isNext carries the scroll direction, true when moving
     * forward.
     */
    public interface ChangeChapterListener {
        void onChangeChapter(int chapterIndex, boolean isNext);
    }

    /**
     * Both constructors call this. It allocates the three-slot arrays and reads the screen width,
     * and pageGap is derived from that width here and otherwise only in reLayoutImageView.
     */
    public void init() {
        imageViews = new ComicImageContainerView[3];
        imageLayoutParams = new AbsoluteLayout.LayoutParams[3];
        tucaoViews = new TucaoContainerView[3];
        tucaoLayoutParams = new AbsoluteLayout.LayoutParams[3];
        positions = new int[3];
        xOffsets = new Integer[3];

        screenWidth = ContextUtil.getScreenSize(getContext()).width;
        viewHeight = -1;
        gestureDetector = new GestureDetector(getContext(),
                new GestureListener());
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleListener());

        scroller = new Scroller(getContext());
        pageGap = (int) (screenWidth * PAGE_GAP_RATIO);
        setClickable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        setAlwaysDrawnWithCacheEnabled(false);
        // The field is still false at this point, so this call only records true and posts
        // nothing.
        setScrollingCacheEnabled(true);

        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        flingDistanceThreshold = ContextUtil.dip2px(getContext(), 25);
    }

    /**
     * 处理当前画面的缩放、滑动和点击区域判断
     */
    public void setProgressUnit(ImageTouchProgressUnit unit) {
        progressUnit = unit;
    }

    /**
     * Only records the page; resetLayout or rebindAroundCurrentPosition must run before the views
     * show it.
     */
    public void setInitedStartPos(int position) {
        this.currentPosition = position;
    }

    public ImageTouchContainer(Context context) {
        super(context);
        init();
    }

    public ImageTouchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The old adapter is detached first so its data changes stop reaching this container;
     * resetLayout then rebuilds the three slots around selectionPos. mAdapter must be non-null,
     * since it is registered on directly.
     */
    public void setAdapter(ComicImageAdapter mAdapter, int selectionPos) {
        this.currentPosition = selectionPos;
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = mAdapter;
        this.adapter.registerDataSetObserver(dataSetObserver);

        resetLayout();
    }

    /**
     * Enables or disables the children's drawing cache while scrolling.
     *
     * @param enabled True to enable scrolling cache, false otherwise
     */
    public void setScrollingCacheEnabled(boolean enabled) {
        // Only a change from enabled to disabled posts the refresh task; setting the same value
        // again does nothing more.
        if (scrollingCacheEnabled && !enabled) {
            postComputeScroll();
        }
        scrollingCacheEnabled = enabled;
    }

    /**
     * One runnable is reused, so repeated calls post the same task object.
     */
    private void postComputeScroll() {
        if (pendingScrollCheck == null) {
            pendingScrollCheck = new ImageTouchRefreshTask(this);
        }
        post(pendingScrollCheck);
    }

    /**
     * 重设布局，这个动作会删掉现有所有布局，然后重新添加新布局
     */
    final void resetLayout() {
        // Clearing the flag before stopping the scroller keeps computeScroll from moving slots for
        // the animation being discarded.
        pageChangePending = false;
        if (!(scroller.isFinished())) {
            scroller.forceFinished(true);
        }
        // Scroll returns to 0 so the centre slot, placed at x = 0 below, fills the screen.
        scrollTo(0, 0);
        removeAllViewsInLayout();

        int curPage = currentPosition;
        // With screenWidth 1080 and pageGap 10 this is -1110, and the loop places the slots at
        // -1100, 0 and 1100 with pages currentPosition - 1, currentPosition and currentPosition +
        // 1.
        startOffset = -(screenWidth + pageGap * 3);// 这个位置使得图片刚好在左侧不可见

        int currentXOffset = startOffset;
        int currentPos = curPage - 1;

        for (int i = 0; i < 3; i++) {
            currentXOffset += pageGap;

            positions[i] = currentPos;
            xOffsets[i] = currentXOffset;

            currentXOffset += pageGap + screenWidth;
            currentPos++;
        }

        notifyAllImageViewChange(true);
        if (viewPortListener != null) {
            viewPortListener.onEnterViewPort(curPage);
        }

        // Reading array index 1 directly works only because the loop has just made array order
        // match left-to-right order.
        ComicImageContainerView imageView = imageViews[1];
        if (imageView != null) {
            imageView.onEnterViewPort();
        }

        TucaoContainerView tucaoView = tucaoViews[1];
        if (tucaoView != null) {
            tucaoView.onEnterViewPort();
        }

        // Both checks run after binding, so at a chapter edge the neighbouring slot is overwritten
        // with the adjacent chapter's image or a loading state.
        preloadNextChapter();
        preloadPreviousChapter();
    }

    /**
     * 以当前位置重新设置三个项目的位置并绑定画面
     */
    void rebindAroundCurrentPosition() {
        // Keeps each slot's x offset and role and only rewrites page indexes, binding centre, then
        // right, then left. The centre view is read before it is bound, so on a first bind, where
        // it starts null, its enter-viewport call is skipped.
        int centerIndex = getSlotIndex(1);
        positions[centerIndex] = currentPosition;
        ComicImageContainerView imageView = imageViews[centerIndex];
        bindPageViews(centerIndex);
        int rightIndex = getSlotIndex(2);
        positions[rightIndex] = currentPosition + 1;
        int leftIndex = getSlotIndex(0);
        positions[leftIndex] = currentPosition - 1;
        bindPageViews(rightIndex);
        bindPageViews(leftIndex);
        if (viewPortListener != null) {
            viewPortListener.onEnterViewPort(currentPosition);
        }
        if (imageView != null) {
            imageView.onEnterViewPort();
        }
        TucaoContainerView tucaoView = tucaoViews[centerIndex];
        if (tucaoView != null) {
            tucaoView.onEnterViewPort();
        }
    }

    /**
     * bind image to each {@link ComicImageContainerView}
     *
     * @param index
     */
    final void bindPageViews(int index) {

        // Shows page positions[index] in one slot. An empty slot gets new views, the adapter's
        // view for an in-range page or a blank one otherwise, added as children with that slot's
        // cached params. A filled slot is reused as the adapter's convert view. Out-of-range
        // pages, such as -1 or getCount(), show a placeholder text and an empty URL.
        ComicImageContainerView imageViewToFill = imageViews[index];
        TucaoContainerView tucaoViewToFill = tucaoViews[index];
        int pos = positions[index];

        // 重复利用view，重新设置不同的图片
        positionToIndex.put(pos, index);
        // Views are created and added only here; every later bind of this slot takes the reuse
        // branch.
        if (imageViewToFill == null) {// 如果是空的，毫无疑问先创建，然后填充
            if (tucaoViewToFill == null) {
                tucaoViewToFill = new TucaoContainerView(getContext());
            }
            if (pos >= 0 && pos < adapter.getCount()) {
                imageViewToFill = (ComicImageContainerView) adapter.getView(
                        pos, null, null);
            } else {
                imageViewToFill = new ComicImageContainerView(getContext());
            }

            // The display listener is set only on newly created views, so setting it after the
            // first bind leaves existing slots without it.
            if (comicImageDisplayListener != null) {
                imageViewToFill
                        .setOnComicImageDisplayListener(comicImageDisplayListener);
            }
            AbsoluteLayout.LayoutParams imageParam = getImageLayoutParams(index);
            AbsoluteLayout.LayoutParams tucaoLayout = getTucaoLayoutParams(index);

            // 将该view放入到相关的列表中
            imageViews[index] = imageViewToFill;

            tucaoViews[index] = tucaoViewToFill;

            addView(imageViewToFill, imageParam);
            addView(tucaoViewToFill, tucaoLayout);
        } else {// 如果不是空的，则先重置图说状态、然后重设图片
            // 这里可以重置图说状态，不然会显示上次的状态
            if (tucaoViewToFill != null) {
                tucaoViewToFill.resetTucaoState();
            }
            if (pos >= 0 && pos < adapter.getCount()) {
                // The adapter's return value is not used, so only changes it makes to the passed
                // view take effect.
                adapter.getView(pos, imageViewToFill, null);
            } else {
                imageViewToFill.setImage(null, "章节切换中");
                imageViewToFill.setImageUrl("");
            }
        }
    }

    /**
     * 当取得画面的时候、初始化所有的view，取得显示顺序，然后推回child view里面去
     */
    public void notifyAllImageViewChange(boolean isGoingRight) {
        // 先绑定当前页
        bindPageViews(getSlotIndex(1));

        // The neighbour in the direction of travel is bound before the one behind: going right
        // binds centre, right, then left.
        if (isGoingRight) {// 如果要去到右侧
            bindPageViews(getSlotIndex(2));
            bindPageViews(getSlotIndex(0));
        } else {// 去到左侧
            bindPageViews(getSlotIndex(0));
            bindPageViews(getSlotIndex(2));
        }
    }

    /**
     * Rewrites the cached params objects in place with the slot's current offset and width; the
     * change shows only after setLayoutParams or requestLayout, which computeScroll and
     * reLayoutImageView both call.
     */
    private void updateLayoutParams(int index) {
        AbsoluteLayout.LayoutParams param = getImageLayoutParams(index);
        param.x = xOffsets[index];
        param.width = screenWidth;
        param.height = viewHeight;
        param.y = 0;

        AbsoluteLayout.LayoutParams tucao = getTucaoLayoutParams(index);
        tucao.x = xOffsets[index];
        tucao.width = screenWidth;
        tucao.height = viewHeight;
        tucao.y = 0;
    }

    /**
     * Params are created once per slot from the width and offset at that moment and then reused;
     * later moves go through updateLayoutParams.
     */
    private AbsoluteLayout.LayoutParams getImageLayoutParams(int index) {
        // 1. 调整布局位置
        AbsoluteLayout.LayoutParams layoutParam = imageLayoutParams[index];
        if (layoutParam == null) {
            layoutParam = new AbsoluteLayout.LayoutParams(screenWidth,
                    viewHeight, xOffsets[index], 0);
            imageLayoutParams[index] = layoutParam;
        }
        return layoutParam;
    }

    // 图说的位置
    private AbsoluteLayout.LayoutParams getTucaoLayoutParams(int index) {
        // 1. 调整布局位置
        AbsoluteLayout.LayoutParams layoutParam = tucaoLayoutParams[index];
        if (layoutParam == null) {
            layoutParam = new AbsoluteLayout.LayoutParams(screenWidth,
                    viewHeight, xOffsets[index], 0);
            tucaoLayoutParams[index] = layoutParam;
        }
        return layoutParam;
    }

    /**
     * 取得当前正在显示的页数
     */
    private int getCurrentPosition() {
        // Returns the midpoint of the smallest and largest page indexes, which is the centre page
        // while the three stay consecutive; positions {5, 3, 4} give (5 + 3) / 2 = 4 whatever the
        // slot order.
        int largest = Integer.MIN_VALUE;
        for (int i = 0; i < 3; i++) {
            if (positions[i] > largest) {
                largest = positions[i];
            }
        }
        int smallest = Integer.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (positions[i] < smallest) {
                smallest = positions[i];
            }
        }
        return (largest + smallest) / 2;
    }

    /**
     * Maps a screen role (0 left, 1 centre, 2 right) to an array index by sorting a copy of
     * xOffsets and finding the locTag-th smallest. For example {2200, 0, 1100} sorts to {0, 1100,
     * 2200}, so role 1 is array index 2. With no adapter or an empty one the role is returned as
     * is. Offsets must differ, since indexOf returns the first match.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final int getSlotIndex(int locTag) {

        if (adapter == null || adapter.getCount() == 0) {
            return locTag;
        }
        // 通过slot index，去查对应的index
        List<Integer> currentSeq = Arrays.asList(xOffsets);
        Integer[] sortedSeq;
        // Arrays.copyOf only exists from API level 9, so older devices use the helper copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            sortedSeq = ContextUtil.copy(xOffsets);
        } else {
            sortedSeq = Arrays.copyOf(xOffsets, 3);
        }
        Arrays.sort(sortedSeq);
        Integer theNumber = sortedSeq[locTag];

        int correctIndex = currentSeq.indexOf(theNumber);
        return correctIndex;
    }

    /**
     * 横竖屏切换后，调整画面显示，调整图说显示位置
     */
    public void reLayoutImageView(int orientation) {
        // Recomputes width, gap and offsets after a rotation while keeping each slot's role and
        // page, then resets scrolling and refits each bitmap. The reported size is swapped when it
        // disagrees with the given orientation: landscape with 720x1280 becomes width 1280 and
        // height 720.
        Vector2Int size = ContextUtil.getScreenSize(getContext());

        int screenWidth1;
        int screenHeight1;
        int realScreenW = size.width;
        int realScreenH = size.height;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (size.width < size.height) {
                // 当切换横竖屏的时候，这个尺寸会变，竖屏为横屏的高度
                screenWidth1 = realScreenH;
                screenHeight1 = realScreenW;
            } else {
                screenWidth1 = realScreenW;
                screenHeight1 = realScreenH;
            }
        } else {
            if (size.width > size.height) {
                // 当切换横竖屏的时候，这个尺寸会变，竖屏为横屏的高度
                screenWidth1 = realScreenH;
                screenHeight1 = realScreenW;
            } else {
                screenWidth1 = realScreenW;
                screenHeight1 = realScreenH;
            }
        }

        this.viewHeight = -1;
        this.screenWidth = screenWidth1;

        // At width 1280 the gap is 12, the pitch 1304, and the slots land at -1304, 0 and 1304.
        pageGap = (int) (screenWidth * PAGE_GAP_RATIO);
        startOffset = -(screenWidth + pageGap * 3);// 这个位置使得图片刚好在左侧不可见
        int currentXOffset = startOffset;
        // Roles are read before any offset changes, because getSlotIndex sorts the live xOffsets
        // and would misorder slots once some were rewritten.
        int[] slotOrder = {getSlotIndex(0), getSlotIndex(1), getSlotIndex(2)};
        for (int i = 0; i < 3; i++) {
            int slotIndex = slotOrder[i];
            currentXOffset += pageGap;
            xOffsets[slotIndex] = currentXOffset;
            updateLayoutParams(slotIndex);
            currentXOffset += pageGap + screenWidth;
        }

        // A running animation is cut short and scroll returns to 0, lining up with the centre slot
        // now at x = 0.
        if (!(scroller.isFinished())) {
            scroller.forceFinished(true);
        }
        scrollTo(0, 0);

        // 重新显示图片的方法
        ImageDisplayParams params;
        // 取得当前槽
        int currentSlotIndex = getSlotIndex(1);
        // Each existing view refits its bitmap to the new size; only the centre's resulting params
        // go to the progress unit, which must already be set.
        for (int i = 0; i < 3; i++) {
            if (imageViews[i] != null) {
                params = imageViews[i].relayoutBitmap(
                        screenWidth, screenHeight1);
                if (i == currentSlotIndex && params != null) {
                    // 更新当前画面的显示参数
                    progressUnit.updateImageParams(params);
                }
            }

        }
        requestLayout();

        if (adapter != null) {
            preloadNextChapter();
            preloadPreviousChapter();
        }
    }

    public boolean canChangePage() {
        return adapter != null && adapter.getCount() != 0;
    }

    /**
     * Jumps to pos without animation by giving the three slots new pages in place; offsets and
     * scroll stay, so the centre slot keeps its place on screen. Nothing happens when pos is out
     * of range or is already the centre page.
     */
    public void setSelectionImage(int pos) {
        if (adapter != null) {
            if (pos == adapter.getCount()) {
                System.out.println("==pos value = mAdapter.value = " + pos);
            }
            if (pos >= 0 && pos < adapter.getCount()) {

                int currentPos = getCurrentPosition();
                boolean isLeftToRight;
                if (pos != currentPos) {
                    if (viewPortListener != null) {
                        viewPortListener.onExiteViewPort(currentPos);
                    }
                    // 当前页
                    int centerIndex = getSlotIndex(1);
                    imageViews[centerIndex].onExitViewPort();
                    tucaoViews[centerIndex].onExitViewPort();
                    // Direction sets which neighbour is bound first: jumping from 3 to 7 binds 8
                    // before 6.
                    isLeftToRight = pos >= currentPos;
                    // 上一页
                    int leftIndex = getSlotIndex(0);
                    // 下一页
                    int rightIndex = getSlotIndex(2);
                    positions[leftIndex] = pos - 1;
                    positions[centerIndex] = pos;
                    positions[rightIndex] = pos + 1;

                    notifyAllImageViewChange(isLeftToRight);
                    preloadNextChapter();
                    preloadPreviousChapter();
                    if (viewPortListener != null) {
                        viewPortListener.onEnterViewPort(pos);
                    }
                    imageViews[centerIndex].onEnterViewPort();
                    tucaoViews[centerIndex].onEnterViewPort();
                }
            }
        }
    }

    /**
     * 是不是阅读的最后一页了
     */
    private boolean isLastPage() {
        // True only on the final page of a chapter the adapter reports as the last one; the last
        // page of any other chapter still allows moving on to the next chapter's preloaded image.
        int slotIndex = getSlotIndex(1);
        int imageIndex = positions[slotIndex];
        return adapter.isCurrentChapterLastOne()
                && imageIndex == adapter.getCount() - 1;
    }

    /**
     * 是不是已经浏览到了第一页
     */
    private boolean isFirstPage() {
        // Mirror rule: only page 0 of the first chapter blocks moving back.
        int slotIndex = getSlotIndex(1);
        int imageIndex = positions[slotIndex];
        return adapter.isCurrentChapterFirstOne() && imageIndex == 0;
    }

    /**
     * Clears the image data of each created slot view; the views stay attached.
     */
    public void destroy() {
        if (adapter != null) {
            for (ComicImageContainerView containerView : imageViews) {
                if (containerView != null) {
                    containerView.setComicImageData(null);
                }
            }
        }
    }

    public TucaoContainerView[] getAllTucaoView() {
        return tucaoViews;
    }

    public ComicImageContainerView[] getAllImageView() {
        return imageViews;
    }

    /**
     * 取得当前正在显示的图说方法
     */
    public TucaoContainerView getDisplayedTucaoView() {
        int index = getSlotIndex(1);
        TucaoContainerView tucaoView = tucaoViews[index];
        return tucaoView;
    }

    public ComicImageContainerView getDisplayedImageView() {
        int index = getSlotIndex(1);
        return imageViews[index];
    }

    public void setOnComicImageDisplayListener(OnComicImageDisplayListener l) {
        this.comicImageDisplayListener = l;
    }


    public void setOnViewPortListener(OnViewPortListener viewPortListener) {
        this.viewPortListener = viewPortListener;
    }

    public void setOnOutImageEdgeListner(OnOutImageEdgeListner listner) {
        this.outImageEdgeListener = listner;
    }

    public interface OnOutImageEdgeListner {
        /**
         * 参数表示是不是位于画布顶端点
         */
        boolean onOutImageEdge(boolean atTheTopEdge);
    }

    public void setOnCenterTouchListener(OnCenterTouchListener listener) {
        centerTouchListener = listener;

    }

    /**
     * Looks up the slot last bound to position; returns null for a page never bound.
     */
    public ComicImageContainerView getImageContainerViewByPosition(int position) {
        Integer slot = positionToIndex.get(position);
        ComicImageContainerView view = null;
        if (slot != null) {
            int theSlot = slot;
            view = imageViews[theSlot];
        }
        return view;
    }


    /**
     * 最后一页就预加载下一章第一页
     */
    private void preloadNextChapter() {
        // When the centre shows the chapter's last page, the right slot leaves the viewport and
        // gets the next chapter's first image through the adapter, or a loading state when the
        // image is missing or the chapter id is -1. The right slot's views must already exist.
        int slotIndex = getSlotIndex(1);
        int theRealPosition = positions[slotIndex];
        if (theRealPosition == adapter.getCount() - 1) {// 如果当前正在看的画面是最后的画面
            int nextPageIndex = getSlotIndex(2);
            ComicImageContainerView nextPageView = imageViews[nextPageIndex];
            TucaoContainerView tucaoView = tucaoViews[nextPageIndex];
            Image image = adapter.getNextChapterFirstImage();
            int chapterId = adapter.getNextChapterId();
            nextPageView.onExitViewPort();
            tucaoView.onExitViewPort();
            if (image != null && chapterId != -1) {
                nextPageView.setImage(image, "");
                nextPageView.setImageUrl("");
                adapter.loadComicImage(nextPageView, image, chapterId);
            } else {
                // 显示章节加载中
                nextPageView.setReadState(800007,
                        "章节加载中");
            }
        }

    }

    /**
     * 第一页就预加载上一章的最后一页
     */
    private void preloadPreviousChapter() {
        // Mirror of preloadNextChapter for page 0: the left slot gets the previous chapter's last
        // image or the loading state.
        int slotIndex = getSlotIndex(1);
        int theRealPosition = positions[slotIndex];
        if (theRealPosition == 0) {// 如果是第一张画面
            int previousPageIndex = getSlotIndex(0);
            ComicImageContainerView previousPageView = imageViews[previousPageIndex];
            TucaoContainerView tucaoView = tucaoViews[previousPageIndex];
            previousPageView.onExitViewPort();
            tucaoView.onExitViewPort();

            Image image = adapter.getPreviousChapterLastImage();
            int chapterId = adapter.getPreviousChapterId();
            if (image != null && chapterId != -1) {
                previousPageView.setImage(image, "");
                previousPageView.setImageUrl("");
                adapter.loadComicImage(previousPageView, image, chapterId);
            } else {
                previousPageView.setReadState(800007,
                        "章节加载中");
            }

        }
    }

    /**
     * Turns an index one past either end into the adjacent chapter and tells the listener. Target
     * -1 with a 20-image previous chapter returns 19 and reports current index - 1; a target equal
     * to getCount() returns 0 and reports current index + 1. Other targets, and any target when no
     * listener is set, come back unchanged.
     */
    private int checkChapterChange(int targetPosition, boolean rolling2Right) {
        if (changeChapterListener != null) {
            if (targetPosition == -1) {// 到达第一张图之前，切上一章
                int chapterIndex = adapter.getPreviousChapterImageSize();
                targetPosition = chapterIndex - 1;

                changeChapterListener.onChangeChapter(
                        adapter.getCurrentChapterIndex() - 1, rolling2Right);
            } else if (targetPosition == adapter.getCount()) {// 到达最后一张图之后，切下一章
                changeChapterListener.onChangeChapter(
                        adapter.getCurrentChapterIndex() + 1, rolling2Right);
                targetPosition = 0;
            }
        }
        return targetPosition;
    }

    /**
     * 切到下一页
     */
    public boolean changeToNextPage() {
        // dx is how far the scroll, or the running animation's end point, is past the centre
        // page's left edge, so scrolling by width + 2 * pageGap - dx lands on the next page's left
        // edge: width 1080, gap 10, scrollX 300 and centre left 0 give 800, ending at 1100. On the
        // very last page the edge listener decides the result and the view snaps back.
        if (!isLastPage()) {
            isChangingPage = true;
            int slotIndex = getSlotIndex(1);
            ComicImageContainerView currentPageView = imageViews[slotIndex];
            int dx = scroller.isFinished() ? getScrollX()
                    - currentPageView.getLeft() : scroller.getFinalX()
                    - currentPageView.getLeft();
            // This flag makes computeScroll move the slots once the animation ends.
            pageChangePending = true;
            scrollingForward = true;
            smoothScrollBy(
                    currentPageView.getWidth() + pageGap * 2 - dx, 0);
            return true;
        } else {
            if (outImageEdgeListener != null) {
                boolean handled = outImageEdgeListener.onOutImageEdge(false);
                snapBack();
                return handled;
            } else {
                return false;
            }
        }
    }

    /**
     * 切到前一页
     */
    public boolean changeToPrePage() {
        // 切换到前一页面逻辑
        if (!isFirstPage()) {
            // Mirror of changeToNextPage: the left page's width plus two gaps, minus the current
            // offset, reaches the previous page's left edge; scrollX -300 from centre left 0 gives
            // -1100 + 300 = -800.
            isChangingPage = true;
            int slotIndex = getSlotIndex(1);
            int leftSlotIndex = getSlotIndex(0);
            ComicImageContainerView currentPage = imageViews[slotIndex];
            ComicImageContainerView leftPage = imageViews[leftSlotIndex];
            int dx = scroller.isFinished() ? getScrollX()
                    - currentPage.getLeft() : scroller.getFinalX()
                    - currentPage.getLeft();
            pageChangePending = true;
            scrollingForward = false;

            smoothScrollBy(
                    -leftPage.getWidth() - pageGap * 2 - dx, 0);
            return true;
        } else {
            if (outImageEdgeListener != null) {
                boolean handled = outImageEdgeListener.onOutImageEdge(true);
                snapBack();
                return handled;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask drops the pointer index so second-pointer actions match their constants.
        int motionType = event.getAction() & MotionEvent.ACTION_MASK;

        switch (motionType) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState != TOUCH_STATE_ZOOMIN
                        && touchState != TOUCH_STATE_ZOOMOUT) {
                    touchState = TOUCH_STATE_SCROLL;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = TOUCH_STATE_ZOOMIN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchState = TOUCH_STATE_ZOOMOUT;
                break;
            case MotionEvent.ACTION_UP:
                if (touchState != TOUCH_STATE_ZOOMIN
                        && touchState != TOUCH_STATE_ZOOMOUT) {
                    touchState = TOUCH_STATE_REST;
                }

                break;
            default:
                touchState = TOUCH_STATE_REST;
                break;
        }

        // The scale detector sees every event, while the gesture detector gets events only outside
        // a pinch.
        scaleDetector.onTouchEvent(event);

        if (touchState == TOUCH_STATE_SCROLL
                || touchState == TOUCH_STATE_REST) {
            boolean consumed = gestureDetector.onTouchEvent(event);
            // An ACTION_UP the gesture detector did not consume, such as a slow drag being
            // released, settles the page through snapBack.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 停下拖拽事件，未被处理就回到原位
                if (!consumed) {
                    snapBack();
                }
            }
        }

        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }


    public int getSelectPos() {
        return getCurrentPosition();
    }

    /**
     * Settles the page after a drag. A drag of at least 25dp tries a page change, forward when dx
     * is positive, and if that is refused or impossible the scroll goes back by -dx to the centre
     * page's left edge. For example, dx 40 px against a 50 px threshold simply returns by -40.
     */
    private void snapBack() {
        int slotIndex = getSlotIndex(1);
        ComicImageContainerView currentPage = imageViews[slotIndex];
        if (currentPage != null) {
            getScrollX();
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            int dx = getScrollX() - currentPage.getLeft();
            // 判断滚动过的距离，想办法把它停到相邻距离较近的视图里

            if (Math.abs(dx) >= ContextUtil.dip2px(getContext(), 25)) { // 如果滑过的距离超过25dp
                boolean nextPage;
                if (dx < 0) {
                    nextPage = false;
                } else {
                    nextPage = true;
                }
                if (nextPage && !isLastPage()) {// 不小于0 说明当前页向左移出，即需要去到下一页
                    if (changeToNextPage()) {

                        return;
                    }
                }
                if (!nextPage && !isFirstPage()) {
                    if (changeToPrePage()) {

                        return;
                    }
                }

            }

            if (dx != 0) {
                smoothScrollBy(-dx, 0);
            }
        }
    }

    /**
     * Duration is 2 ms per pixel, capped at 500, and any value from 401 to 500 becomes 650: 100 px
     * takes 200 ms, while 300 px gives 600, capped to 500, then 650. During a running animation
     * the new distance is added to what remains, so the target is its end point plus dx. All
     * callers pass dy = 0.
     */
    private void smoothScrollBy(int dx, int dy) {
        int sx = getScrollX();
        int sy = getScrollY();
        int dt = (int) (Math.sqrt(dx * dx + 0) / SCROLL_DISTANCE_FACTOR);
        if (!(scroller.isFinished())) {
            dx = (scroller.getFinalX() - sx) + dx;
            dy = (scroller.getFinalY() - sy) + 0;
        }

        dt = Math.min(dt, MAX_SCROLL_TIME);

        if (dt < 1000 && dt > 400) {
            dt = 650;
        }

        // Caches are switched on once per animation; clearScrollingCache resets the flag that
        // allows this.
        if (this.scrollingCacheEnabled && !drawingCacheActive) {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            drawingCacheActive = true;
        }

        scroller.startScroll(sx, sy, dx, dy, dt);

        postInvalidate();
    }

    boolean drawingCacheActive = false;

    /** 最近一次的滚动状态 */
    int scrollState = 0;

    /** 滚动结束，不再使用绘制缓存 */
    void clearScrollingCache() {
        drawingCacheActive = false;
    }

    /** 记录滚动状态 */
    void reportScrollStateChange(int newState) {
        scrollState = newState;
    }

    /** 关闭子视图的绘制缓存 */
    void clearChildrenCache() {
        setChildrenDrawnWithCacheEnabled(false);
        setChildrenDrawingCacheEnabled(false);
    }

    /**
     * While the scroller runs, each frame scrolls to its current point and redraws. Once it stops,
     * the refresh task is posted, and if a page change is pending the slot left behind moves to
     * the far side and is rebound, which changes the slot getSlotIndex reports as centre.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int scrollX = getScrollX();
            Math.abs(scroller.getFinalX() - scrollX);

            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

        } else {// 此时scroller已经停止
            postComputeScroll();
            if (pageChangePending) {// scroller滑动完毕，重新排列下x坐标、并且替换view并绑定新图片
                if (scrollingForward) {
                    // Forward: the leftmost slot moves one pitch right of the rightmost and takes
                    // page nextPosition + 1. With pages 3, 4 and 5 at -1100, 0 and 1100, it moves
                    // to 1100 + 1080 + 20 = 2200 as page 6, leaving page 5 centred at scrollX
                    // 1100.
                    int currentPageSlot = getSlotIndex(1);
                    int currentPagePosition = positions[currentPageSlot];
                    ComicImageContainerView currentPageView = imageViews[currentPageSlot];

                    int previousPageSlot = getSlotIndex(0);
                    int nextPageSlot = getSlotIndex(2);
                    int nextPosition = positions[nextPageSlot];
                    ComicImageContainerView previousPageView = imageViews[previousPageSlot];
                    ComicImageContainerView nextPageView = imageViews[nextPageSlot];
                    TucaoContainerView currentPageTucaoView = tucaoViews[currentPageSlot];
                    TucaoContainerView previousPageTucaoView = tucaoViews[previousPageSlot];
                    TucaoContainerView nextPageTucaoView = tucaoViews[nextPageSlot];
                    int preSlot = previousPageSlot;
                    positions[preSlot] = nextPosition + 1;
                    xOffsets[preSlot] = nextPageView.getRight() + pageGap * 2;

                    bindPageViews(preSlot);
                    updateLayoutParams(preSlot);

                    // This runs after the offsets change, so the preload below sees the new
                    // centre. When the new centre is getCount(), the next chapter's preloaded
                    // first image, the listener is told and the viewport index becomes 0; the
                    // enter-viewport calls fire only for in-range pages.
                    int choosedPosition = checkChapterChange(nextPosition, true);

                    preloadNextChapter();

                    if (nextPosition >= 0 && nextPosition < adapter.getCount()) {
                        if (viewPortListener != null) {
                            viewPortListener.onEnterViewPort(choosedPosition);
                        }
                        nextPageView.onEnterViewPort();
                        nextPageTucaoView.onEnterViewPort();
                    }
                    // Setting the updated params object again makes the moved views lay out at
                    // their new x.
                    previousPageView.setLayoutParams(getImageLayoutParams(preSlot));
                    previousPageTucaoView.setLayoutParams(getTucaoLayoutParams(preSlot));
                    if (viewPortListener != null) {
                        viewPortListener.onExiteViewPort(currentPagePosition);
                    }
                    currentPageView.onExitViewPort();
                    currentPageTucaoView.onExitViewPort();
                } else {
                    // Backward mirror: the rightmost slot moves one pitch left of the leftmost and
                    // takes that page minus one. With pages 3, 4 and 5 at -1100, 0 and 1100, it
                    // becomes page 2 at -1100 - 20 - 1080 = -2200.
                    int presentPageSlot = getSlotIndex(1);
                    int preSlot = getSlotIndex(0);
                    ComicImageContainerView presentPageView = imageViews[presentPageSlot];
                    ComicImageContainerView preNeedsViewUpdate = imageViews[preSlot];
                    int nextSlot = getSlotIndex(2);
                    int preNeedsUpdatePageIndex = positions[preSlot];
                    int presentPosition = positions[presentPageSlot];
                    ComicImageContainerView nextView = imageViews[nextSlot];
                    TucaoContainerView presentPageTucao = tucaoViews[presentPageSlot];
                    TucaoContainerView preTucaoView = tucaoViews[preSlot];
                    TucaoContainerView nextTucaoView = tucaoViews[nextSlot];
                    int nextPageSlot = nextSlot;
                    positions[nextPageSlot] = preNeedsUpdatePageIndex - 1;
                    xOffsets[nextPageSlot] = preNeedsViewUpdate.getLeft()
                            - pageGap * 2 - screenWidth;

                    bindPageViews(nextPageSlot);
                    updateLayoutParams(nextPageSlot);

                    // A page of -1 here means the previous chapter's last image was showing;
                    // checkChapterChange reports it and maps it to that chapter's last index.
                    int choosedPosition = checkChapterChange(
                            preNeedsUpdatePageIndex, false);

                    preloadPreviousChapter();

                    if (preNeedsUpdatePageIndex >= 0
                            && preNeedsUpdatePageIndex < adapter
                            .getCount()) {
                        if (viewPortListener != null) {
                            viewPortListener.onEnterViewPort(choosedPosition);
                        }
                        preNeedsViewUpdate.onEnterViewPort();
                        preTucaoView.onEnterViewPort();
                    }
                    nextView.setLayoutParams(getImageLayoutParams(nextPageSlot));
                    nextTucaoView.setLayoutParams(getTucaoLayoutParams(nextPageSlot));

                    if (viewPortListener != null) {
                        viewPortListener.onExiteViewPort(presentPosition);
                    }
                    presentPageView.onExitViewPort();
                    presentPageTucao.onExitViewPort();
                }
                // Both flags are cleared last, letting taps, flings and the next page change
                // through.
                isChangingPage = false;
                pageChangePending = false;
            }
        }

    }

    @Override
    public void onImageChanged(Image image, int position,
                               ImageDisplayParams params) {

    }

    /**
     * Passes new display params to the centre slot's image and tucao views.
     */
    @Override
    public void onImageParamsChanged(ImageDisplayParams params) {
        // 取得当前操作的view
        int index = getSlotIndex(1);
        ComicImageContainerView imageView = imageViews[index];
        TucaoContainerView tucaoView = tucaoViews[index];
        imageView.onImageParamsChanged(params);
        tucaoView.onImageParamsChanged(params);
    }

    /**
     * Turns gestures on the centre page into zoom, pan and page turns; scrolled is reset on each
     * down, and clickCount counts downs since the last scroll, single tap or long press.
     */
    private final class GestureListener extends
            GestureDetector.SimpleOnGestureListener

    {
        private int clickCount = 0;

        // 滑动手势上去搞了太多事情，要把是不是已经滑动过做个标记
        private boolean scrolled = false;

        private final int tapSlop = 120;

        private final int longPressDelay = 400;

        @Override
        public boolean onDown(MotionEvent e) {
            scrolled = false;
            clickCount++;
            return super.onDown(e);
        }

        /**
         * Long presses go to the centre slot's tucao view.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (adapter == null) {
                return;
            }
            int index = getSlotIndex(1);
            TucaoContainerView tucaoView = tucaoViews[index];
            clickCount = 0;
            tucaoView.onLongPress(e);
            super.onLongPress(e);
        }

        /**
         * Ignored during a page change or after a scroll in the same gesture. A centre tap
         * notifies its listener, then isImageScroll picks the action: -1 with an image loaded is
         * consumed as is, 1 goes to the next page and 0 to the previous one; -1 on a page without
         * an image is consumed with no action.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (adapter == null || isChangingPage || scrolled) {
                return false;
            }
            clickCount = 0;
            boolean result = false;
            int index = getSlotIndex(1);
            ComicImageContainerView imageView = imageViews[index];
            if (progressUnit.isCenterTouch(e)) {
                if (centerTouchListener != null) {
                    centerTouchListener.onCenterTouch();
                }
            }
            int imageScrollDirection = progressUnit.isImageScroll(e);
            if (imageScrollDirection == -1 && imageView.isComicImageExists()) {
                result = true;
            } else {
                if (imageScrollDirection == 1) {
                    changeToNextPage();
                } else if (imageScrollDirection == 0) {
                    changeToPrePage();
                }
                result = true;
            }
            return result;
        }

        /**
         * Zooms only after at least two downs with no scroll, single tap or long press between
         * them, and only when the centre has an image; with an adapter set the event is always
         * consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (adapter == null)
                return false;
            if (clickCount >= 2) {
                int centerIndex = getSlotIndex(1);
                if (imageViews[centerIndex].isComicImageExists()) {
                    progressUnit.onDoubleTap(e);
                }
            }
            return true;
        }

        /**
         * With an image loaded, the progress unit handles the drag first and returns the vector
         * whose x scrolls the container, or null to leave it in place; without an image the whole
         * distanceX scrolls it. Any drag clears pageChangePending, so an interrupted page
         * animation moves no slots.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (adapter == null)
                return false;

            float finalX = 0f;
            if (!scrolled) {
                scrolled = true;
            }
            clickCount = 0;
            int centerIndex = getSlotIndex(1);
            ComicImageContainerView imageView = imageViews[centerIndex];
            Vector2f location = new Vector2f(distanceX, distanceY);
            if (imageView.isComicImageExists() && progressUnit != null) {
                location = progressUnit.onScroll(distanceX, distanceY);
            }
            // 目标换画面的逻辑
            if (location != null) {
                finalX = location.x;
                pageChangePending = false;
                scrollBy((int) finalX, 0);
                invalidate();
            }

            return true;
        }

        /**
         * Flings that move more vertically than horizontally are consumed with no action.
         * Otherwise the page turns only when the vertical travel exceeds flingDistanceThreshold
         * and the horizontal speed beats the system minimum: positive velocityX goes back and
         * negative goes forward. Returning false lets onTouchEvent snap back.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (adapter == null || isChangingPage)
                return false;

            if (!scrolled) {
                scrolled = true;
            }
            if (Math.abs(e1.getY() - e2.getY()) > Math
                    .abs(e1.getX() - e2.getX())) {

            } else {// 水平方向的滑动
                if (Math.abs(e1.getY() - e2.getY()) > flingDistanceThreshold
                        && Math.abs(velocityX) > minimumFlingVelocity) {
                    if (velocityX > 0) {
                        changeToPrePage();
                    }
                    if (velocityX < 0) {
                        changeToNextPage();
                    }
                } else {
                    return false;
                }

            }
            return true;
        }
    }

    /**
     * Pinch events reach the progress unit only when the centre slot shows an image; onScaleBegin
     * always returns true.
     */
    private final class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (adapter != null) {
                int index = getSlotIndex(1);
                ComicImageContainerView theImageView = imageViews[index];
                if (theImageView.isComicImageExists()) {
                    progressUnit.onScaleEnd(detector);
                }
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (adapter == null)
                return true;
            int index = getSlotIndex(1);
            ComicImageContainerView theImageView = imageViews[index];
            if (theImageView.isComicImageExists()) {
                progressUnit.onScaleBegin(detector);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector,
                               float focusX, float focusY) {
            if (adapter == null)
                return false;
            int index = getSlotIndex(1);
            ComicImageContainerView theImageView = imageViews[index];
            if (theImageView.isComicImageExists()) {
                progressUnit.onScale(detector, focusX, focusY);
            }
            return false;
        }

    }
}
