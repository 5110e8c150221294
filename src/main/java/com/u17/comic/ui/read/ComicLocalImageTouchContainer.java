/*
 * Shows pages as a horizontal strip of three page views: the previous, current and next page sit
 * side by side at absolute x offsets, and the container scrolls its own content to move between
 * them. A page turn recycles the view on the far side: it gets a new page index and offset at the
 * opposite end, and an animated scroll brings the neighbour to the center. Single-finger events go
 * through a GestureDetector and every event goes through a ScaleGestureDetector. Drags, taps and
 * zooms go to the ImageTouchProgressUnit when the center page has an image, and only the part it
 * hands back moves the container. On finger-up, a fling or a drag past half a page turns the page;
 * otherwise the strip snaps back. The shared state is mPageIndexes: the left, center and right
 * roles come from comparing the slots' page indices, not from array position, so setAdapter must
 * run before the page-handling gestures do anything.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.u17.comic.adapter.ComicLocalImageAdapter;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.util.Vector2f;
import com.u17.core.view.ScaleGestureDetector;

public class ComicLocalImageTouchContainer extends AbsoluteLayout implements ImageTouchObserver {
    /**
     * Gap on each side of a page, as a fraction of page width; neighbouring pages are two gaps
     * apart, so a width of 1080 gives a 54 px gap and 108 px between pages.
     */
    private static float pageGapRatio = 0.05f; // 页间间隙占页宽的比例.
    /**
     * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, before
     * onFling requests a page turn; the sign of the velocity picks the direction.
     */
    private static int flingMinVelocity = 500;
    private static String TAG = ComicLocalImageTouchContainer.class.getSimpleName();
    private boolean debug = ULog.isDebugComicLocalImageTouchContainer; // 是否开启调试模式
    /**
     * Upper bound in milliseconds for one animated scroll started by smoothScrollBy.
     */
    private static int maxScrollDuration = 1300; // 图片滚动的最大时间
    /**
     * Pixels per millisecond used to turn a scroll distance into a duration: 400 px / 0.4 gives
     * 1000 ms.
     */
    private static float scrollDurationFactor = 0.4f;
    public static int PAGE_MOVE_SPEED = 1600;
    public static float SCALE_MOVE_SPEED = 3f;

    public static int PAGE_MOVE_MAX_TIME = 300;
    public static int SCALE_MOVE_MAX_TIME = 50;

    private ComicLocalImageAdapter mAdapter; // 图片适配器

    /**
     * Minimum finger travel in pixels for a fling to count; it is compared squared against the
     * squared displacement, so no square root is needed.
     */
    private float mTouchSlop = 5.0f;

    private OnViewPortListener mOnViewPortListener; // 事件视图区域监听

    private Context mContext;

    private GestureDetector mGestureDetector; // 手势监听
    private ScaleGestureDetector mScaleGestureDetector; // 缩放手势监听相关

    private OnOutImageEdgeListner mOutImageEdgeListener; // 图片刚开始出边缘监听器

    private OnCenterTouchListener mCenterTouchListener;
    private boolean mIsGestureFlag = false;

    private ImageTouchProgressUnit mProgressUnit = null; // 处理图片相关操作的类

    /**
     * Edge flags that gate changeToPrePage and changeToNextPage; setAdapter and setSelectionImage
     * recompute them, and each turn updates them.
     */
    private boolean mAtFirstPage;
    private boolean mAtLastPage;
    private Handler mHandler = new Handler();
    private ComicLocalImageContainerView.OnComicImageDisplayListener mImageDisplayListener; // 图片显示监听器
    /**
     * Derived from mPageWidth and pageGapRatio and recomputed whenever the width changes.
     */
    private int mPageGap; // 页间间隙像素数.
    /**
     * These four arrays are indexed by slot, a fixed array position whose on-screen role (left,
     * center, right) changes with every turn; getSlotIndex finds the role from the slot's page
     * index.
     */
    private ComicLocalImageContainerView[] mImageViews; // 子视图
    private AbsoluteLayout.LayoutParams[] mLayoutParamsArray; // 子视图所在位置
    private int[] mPageIndexes; // 对应的每个位置的pageIndex
    /**
     * Content x positions of each slot's view; every turn moves one slot by three page strides and
     * scrollX follows, so the values grow or shrink without bound until reLayoutImageView repacks
     * them.
     */
    private int[] mPageOffsets; // 记录每个slot的页面偏移大小.
    private int mPageWidth; // 页宽
    /**
     * -1 is the value of LayoutParams.MATCH_PARENT, so pages fill the container height.
     */
    private int mPageHeight; // 高
    private Scroller mScroller; // 滚动

    // 由fling或手指抬起时的偏移量请求翻页
    private boolean mPrePageRequested;
    /**
     * Set during a gesture by onFling, or by onTouchEvent for long drags, and consumed and cleared
     * on ACTION_UP in onTouchEvent.
     */
    private boolean mNextPageRequested;

    /**
     * Content x where slot layout starts, -(width + 3 gaps), chosen so the center slot lands
     * exactly at x 0.
     */
    private int originX;

    /**
     * 方向手势监听器
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Counts onDown presses since the last long press, confirmed single tap or scroll;
         * onDoubleTap acts only once at least two are counted.
         */
        private int tapCount = 0;
        /**
         * Set once a scroll or fling happens in the current gesture, so the end of a drag is not
         * taken for a single tap.
         */
        private boolean hasScrolled = false;

        @Override
        public final boolean onDown(MotionEvent e) {
            hasScrolled = false;
            tapCount++;
            return super.onDown(e);
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            if (mAdapter == null) {
                return;
            }
            getSlotIndex(1);
            tapCount = 0;
            super.onLongPress(e);
        }

        /**
         * The progress unit sorts the tap: -1 is outside the edge zones, 1 turns forward and 0
         * turns back. A center-zone tap is reported separately and can also turn a page. A -1 tap
         * on a page with no image matches no branch either, so it does nothing.
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            if (mAdapter == null || hasScrolled) {
                return false;
            }

            tapCount = 0;

            int slotIndex = getSlotIndex(1);
            ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];

            // 点击中区时通知监听器.
            if (mProgressUnit.isCenterTouch(e) && mCenterTouchListener != null) {
                mCenterTouchListener.onCenterTouch();
            }

            int scrollTag = mProgressUnit.isImageScroll(e);

            // scrollTag==-1表示点击区域不在边界区
            if (scrollTag == -1 && imageContainerView.isComicImageExists()) {
                // do nothing
            } else if (scrollTag == 1) { // -> 下一页
                changeToNextPage();
            } else if (scrollTag == 0) { // -> 上一页
                changeToPrePage();
            }

            return true;
        }

        /**
         * Zooming goes to the progress unit only when the center view shows an image; true is
         * returned even when the tap is ignored.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            if (mAdapter == null) {
                return false;
            }

            if (tapCount >= 2) {
                // Decide if handle double tap
                int slotIndex = getSlotIndex(1);
                ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
                if (imageContainerView.isComicImageExists()) {
                    mProgressUnit.onDoubleTap(e);
                }
            }

            return true;
        }

        /**
         * distanceX follows GestureDetector's convention (previous minus current position), so a
         * positive value moves the content right through scrollBy. The gap between the viewport
         * and the center view is closed first, and only what remains reaches the image.
         */
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mAdapter == null) {
                return true;
            }

            if (!hasScrolled) {
                hasScrolled = true;
            }

            tapCount = 0;

            int slotIndex = getSlotIndex(1);
            ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
            int currX = getScrollX();

            // 如果ImageContainerView的左侧出现在可视界面范围内,则在继续移动到图片内容之前,先将界面移回该视图的左边界
            int relativeOffset = imageContainerView.getLeft() - currX;
            // A negative offset means the view's left edge lies left of scrollX (the next page
            // peeks in); a backward drag first closes that gap. With offset -30 and drag -20, the
            // sum 10 is >= 0, so the view scrolls -20 and stops; with drag -50 it scrolls -30 to
            // align and passes the remaining -20 on.
            if (relativeOffset < 0) {
                if (distanceX < 0) {
                    if (distanceX - relativeOffset >= 0) {
                        scrollBy((int) distanceX, 0);
                        return true;
                    }
                    else {
                        scrollBy(relativeOffset, 0);
                        distanceX -= relativeOffset;
                    }
                }
            }
            else {
                // Mirror case, where the previous page peeks in. With offset 0 and a positive
                // drag, the inner test fails, scrollBy(0) runs and the whole distance continues,
                // so an aligned page passes every drag on to the image.
                if (distanceX > 0) {
                    if (distanceX - relativeOffset <= 0) {
                        scrollBy((int) distanceX, 0);
                        return true;
                    }
                    else {
                        scrollBy(relativeOffset, 0);
                        distanceX -= relativeOffset;
                    }
                }
            }

            // Without an image the raw delta moves the container, which lets the user drag between
            // pages; with one, the progress unit takes its share and returns what the container
            // should move, where null leaves the container still.
            Vector2f deltaVector = new Vector2f(distanceX, distanceY);

            // 只有当该imageContainerView显示了图片,才处理图片的滚动
            if (imageContainerView.isComicImageExists() && mProgressUnit != null)  {
                deltaVector = mProgressUnit.onScroll(distanceX, distanceY);
            }

            if (deltaVector != null) {
                smoothScrollBy((int) deltaVector.x, 0);
                scrollBy((int) deltaVector.x, 0);
            }

            return true;
        }

        /**
         * Only records a request; the turn happens when onTouchEvent handles ACTION_UP. A positive
         * velocityX (finger moving right) asks for the previous page. Both directions need more
         * horizontal than vertical travel, displacement beyond the slop, and canFling to allow it:
         * velocityX 800 with dx 120 and dy 30 asks for the previous page.
         */
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mAdapter == null) {
                return true;
            }

            if (!hasScrolled) {
                hasScrolled = true;
            }

            float distanceX = Math.abs(e2.getX() - e1.getX());
            float distanceY = Math.abs(e2.getY() - e1.getY());

            int selectedIndex = getSlotIndex(1);
            ComicLocalImageContainerView imageContainerView = mImageViews[selectedIndex];
            if (imageContainerView.canFling(mPageWidth)) {
                if (velocityX > flingMinVelocity && distanceX > distanceY && (distanceX * distanceX + distanceY
                                * distanceY) > mTouchSlop * mTouchSlop) {
                    mPrePageRequested = true;
                }

                if (velocityX < -flingMinVelocity && distanceX > distanceY && (distanceX * distanceX
                                + distanceY * distanceY) > mTouchSlop * mTouchSlop) {
                    mNextPageRequested = true;
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public ComicLocalImageTouchContainer(Context ctx) {
        this(ctx, null);
    }

    /**
     * Page width starts as the largest window dimension from ContextUtil, with the gap at 5% of
     * it; reLayoutImageView later swaps in the width for the current orientation.
     */
    public ComicLocalImageTouchContainer(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        mImageViews = new ComicLocalImageContainerView[3];
        mLayoutParamsArray = new AbsoluteLayout.LayoutParams[3];
        mPageIndexes = new int[3];
        mPageOffsets = new int[3];
        mPageWidth = ContextUtil.getMaxWindowDisplaySize(getContext()).width;
        mPageHeight = -1;
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mScroller = new Scroller(getContext());
        mPageGap = (int) (mPageWidth * pageGapRatio);
        mNextPageRequested = false;
        mPrePageRequested = false;
    }

    public void setProgressUnit(ImageTouchProgressUnit progressUnit) {
        mProgressUnit = progressUnit;
    }

    /**
     * Puts pages selected-1, selected and selected+1 in slots 0 to 2 at x -(W+2G), 0 and W+2G; for
     * W 1080 that is -1188, 0 and 1188. It then loads views, sets the edge flags (center 0 is the
     * first page, center >= count-1 the last) and announces the entered page.
     */
    public void setAdapter(ComicLocalImageAdapter adapter, int selectedPageIndex) {
        mAdapter = adapter;
        // selectedIndex-1对应的图片放在可视界面的左侧
        originX = -(mPageWidth + mPageGap * 3);
        int xOffset = originX;

        int pageIndex = selectedPageIndex - 1;
        for (int slotIndex = 0; slotIndex < 3; ++slotIndex, ++pageIndex) {
            xOffset += mPageGap;
            mPageIndexes[slotIndex] = pageIndex;
            mPageOffsets[slotIndex] = xOffset;
            xOffset += mPageGap + mPageWidth;
        }
        loadAdjacentPages(true);

        if (getCenterPageIndex() >= mAdapter.getCount() - 1) {
            mAtLastPage = true;
        }
        else {
            mAtLastPage = false;
        }

        if (getCenterPageIndex() <= 0) {
            mAtFirstPage = true;
        }
        else {
            mAtFirstPage = false;
        }

        if (mOnViewPortListener != null) {
            mOnViewPortListener.onEnterViewPort(selectedPageIndex);
        }

        int centerSlotIndex = getSlotIndex(1);
        ComicLocalImageContainerView imageContainerView = mImageViews[centerSlotIndex];
        if (imageContainerView != null) {
            imageContainerView.onEnterViewPort();
        }
    }

    /**
     * With no view in the slot, one is created and added only for a page index inside the adapter
     * range, so an out-of-range slot stays null. An existing view is rebound through getView's
     * convertView path, or has its image cleared, and stays in the slot for reuse.
     */
    private void loadPage(int slotIndex) {
        ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
        int pageIndex = mPageIndexes[slotIndex];
        if (imageContainerView == null) {
            if (pageIndex >= 0 && pageIndex < mAdapter.getCount()) {
                imageContainerView = (ComicLocalImageContainerView) mAdapter.getView(pageIndex, null, null);
                if (mImageDisplayListener != null) {
                    imageContainerView.setOnComicImageDisplayListener(mImageDisplayListener);
                }

                AbsoluteLayout.LayoutParams layoutParams = obtainLayoutParams(slotIndex);
                mImageViews[slotIndex] = imageContainerView;
                addView(imageContainerView, layoutParams);
            }
        }
        else {
            if (pageIndex >= 0 && pageIndex < mAdapter.getCount()) {
                mAdapter.getView(pageIndex, imageContainerView, null);
            }
            else {
                imageContainerView.setImage(null);
            }
        }
    }

    /**
     * Loads the center first, then the side in the direction of travel, then the other side;
     * forward loads the right slot before the left.
     */
    private void loadAdjacentPages(boolean turningForward) {
        int centerSlotIndex = getSlotIndex(1);
        loadPage(centerSlotIndex);

        int firstNewSlot;
        int secondNewSlot;
        if (turningForward) {
            firstNewSlot = getSlotIndex(2);
            secondNewSlot = getSlotIndex(0);
        }
        else {
            firstNewSlot = getSlotIndex(0);
            secondNewSlot = getSlotIndex(2);
        }

        loadPage(firstNewSlot);
        loadPage(secondNewSlot);
    }

    /**
     * Changes the cached params object in place; an attached view that uses it takes the new
     * position on its next layout, which the turn methods trigger by re-adding the view and
     * reLayoutImageView by requestLayout.
     */
    private void updateLayoutParams(int slotIndex) {
        AbsoluteLayout.LayoutParams layoutParams = obtainLayoutParams(slotIndex);
        layoutParams.x = mPageOffsets[slotIndex];
        layoutParams.width = mPageWidth;
        layoutParams.height = mPageHeight;
        layoutParams.y = 0;
    }

    /**
     * One params object is cached per slot, built on first use from the current width, height and
     * offset; later changes go through updateLayoutParams.
     */
    private AbsoluteLayout.LayoutParams obtainLayoutParams(int slotIndex) {
        AbsoluteLayout.LayoutParams layoutParams = mLayoutParamsArray[slotIndex];
        if (layoutParams == null) {
            layoutParams = new AbsoluteLayout.LayoutParams(mPageWidth, mPageHeight, mPageOffsets[slotIndex], 0);
            mLayoutParamsArray[slotIndex] = layoutParams;
        }
        return layoutParams;
    }

    /**
     * 注意函数名称. 这个返回的是页数,比如说0,1,2.不是slotIndex
     */
    private int getMinPageIndex() {
        // Scans all three slots, so it works whatever the slot order; at the edges the result can
        // be -1.
        int minPageIndex = Integer.MAX_VALUE;
        for (int i = 0; i < 3; ++i) {
            if (mPageIndexes[i] < minPageIndex) {
                minPageIndex = mPageIndexes[i];
            }
        }
        return minPageIndex;
    }

    /**
     * 注意函数名称. 这个返回的是页数,比如说0,1,2.不是slotIndex
     */
    private int getMaxPageIndex() {
        int maxPageIndex = Integer.MIN_VALUE;
        for (int i = 0; i < 3; ++i) {
            if (mPageIndexes[i] > maxPageIndex) {
                maxPageIndex = mPageIndexes[i];
            }
        }
        return maxPageIndex;
    }

    /**
     * 注意函数名称. 这个返回的是页数,比如说0,1,2.不是slotIndex
     */
    private int getCenterPageIndex() {
        // Midpoint of min and max; for consecutive indices p-1, p and p+1 this is p, so -1, 0 and
        // 1 give 0.
        int minPageIndex = getMinPageIndex();
        int maxPageIndex = getMaxPageIndex();
        return (maxPageIndex + minPageIndex) / 2;
    }

    /**
     * 0,1,2代表几号位置的slot -- 左，中，右.
     */
    private int getSlotIndex(int whichSlotIndex) {
        // Finds the role's page index, then the first slot that holds it. After one forward turn
        // from pages 4, 5 and 6 in slots 0, 1 and 2, slot 0 holds 7, so the left role is slot 1,
        // the center slot 2 and the right slot 0. An unknown role or a failed match gives slot 0.
        int pageIndex = 0;
        if (whichSlotIndex == 0) {
            // -- left
            pageIndex = getMinPageIndex();
        }
        else if (whichSlotIndex == 1) {
            pageIndex = getCenterPageIndex();
        }
        else if (whichSlotIndex == 2) {
            // -- right
            pageIndex = getMaxPageIndex();
        }

        int slotIndex = 0;
        for (int i = 0; i < 3; ++i) {
            if (mPageIndexes[i] == pageIndex) {
                slotIndex = i;
                break;
            }
        }

        return slotIndex;
    }

    /**
     * 重新布局ImageView. mode为Configuration.ORIENTATION_LANDSCAPE时为横屏模式.
     */
    public void reLayoutImageView(final int mode) {
        // 根据屏幕方向确定页面的宽高
        Vector2Int screenSize = ContextUtil.getScreenSize(getContext());
        // Swaps the reported screen sides so the width is the longer side in landscape and the
        // shorter one otherwise.
        int pageWidth = screenSize.width;
        int pageHeight = screenSize.height;

        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageWidth < pageHeight) {
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
            }
        }
        else {
            if (pageWidth > pageHeight) {
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
            }
        }

        mPageHeight = -1;
        mPageWidth = pageWidth;
        mPageGap = (int) (mPageWidth * pageGapRatio);

        // selectedIndex-1对应的图片放在可视界面的左侧
        originX = -(mPageWidth + mPageGap * 3);
        int xOffset = originX;

        // Assigns offsets by role, not by array position, so after any number of turns the views
        // are repacked at -(W+2G), 0 and W+2G.
        for (int pos = 0; pos < 3; pos++) {
            int slotIndex = getSlotIndex(pos);
            xOffset += mPageGap;
            mPageOffsets[slotIndex] = xOffset;
            updateLayoutParams(slotIndex);
            xOffset += mPageGap + mPageWidth;
        }

        // 重置ScrollX的值
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        scrollTo(0, 0);

        // 对子视图重新布局图片
        int currPageIndex = getSlotIndex(1);
        for (int pos = 0; pos < 3; pos++) {
            if (mImageViews[pos] != null) {
                ImageDisplayParams imageParams = mImageViews[pos].relayoutBitmap(pageWidth, pageHeight);
                if (pos == currPageIndex && imageParams != null) {
                    mProgressUnit.updateImageParams(imageParams);
                }
            }
        }

        this.requestLayout();
    }

    /**
     * 控制图片的左右翻页操作.当mAdapter的数目不为0时,则该方法将返回true.
     */
    public boolean canChangePage() {
        if (mAdapter != null && mAdapter.getCount() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Jumps without animation: each view keeps its slot and x position, while the three indices
     * become pos-1, pos and pos+1 and the views are rebound. An out-of-range pos or the current
     * page is ignored. Exit is reported for the old center before the indices change, and the same
     * center view gets onEnterViewPort after the rebind.
     */
    public void setSelectionImage(int pos) {
        if (mAdapter == null) {
            return;
        }

        if (pos == mAdapter.getCount()) {
            System.out.println("==pos value = mAdapter.value = " + pos);
        }

        if (pos < 0 || pos >= mAdapter.getCount()) {
            return;
        }

        // Get other pageIndex. 最小位置,中间位置，最大位置
        final int currentCenterPageIndex = getCenterPageIndex();

        // Nothing to do if the page is already selected.
        if (pos == currentCenterPageIndex) {
            return;
        }

        // Decide to scroll to next page or previous page.
        boolean isScrollToNextPage = pos < currentCenterPageIndex ? false : true;

        // Get slot index.
        int prevPageSlotIndex = getSlotIndex(0);
        int nextPageSlotIndex = getSlotIndex(2);
        int currPageSlotIndex = getSlotIndex(1);

        // We first call onExitViewPort for previous centerPage at its index
        // before exchanging page index.
        if (mOnViewPortListener != null) {
            mOnViewPortListener.onExiteViewPort(currentCenterPageIndex);
        }

        int currPageSlotIdx = getSlotIndex(1);
        ComicLocalImageContainerView currImageCont = mImageViews[currPageSlotIdx];
        currImageCont.onExitViewPort();

        // Writing by role keeps the left slot lowest and the right highest, so getSlotIndex finds
        // the same roles and the existing offsets stay valid.
        mPageIndexes[prevPageSlotIndex] = pos - 1;
        mPageIndexes[currPageSlotIndex] = pos;
        mPageIndexes[nextPageSlotIndex] = pos + 1;

        if (getCenterPageIndex() >= mAdapter.getCount() - 1) {
            mAtLastPage = true;
        }
        else {
            mAtLastPage = false;
        }

        if (getCenterPageIndex() <= 0) {
            mAtFirstPage = true;
        }
        else {
            mAtFirstPage = false;
        }

        loadAdjacentPages(isScrollToNextPage);

        if (mOnViewPortListener != null) {
            mOnViewPortListener.onEnterViewPort(pos);
        }

        currImageCont.onEnterViewPort();
    }

    /**
     * Clears the image data on each existing view; the views stay attached and the adapter
     * reference is kept.
     */
    public void destroy() {
        if (mAdapter == null) {
            return;
        }

        for (int pageIdx = 0; pageIdx < 3; ++pageIdx) {
            ComicLocalImageContainerView imageCont = mImageViews[pageIdx];
            if (imageCont != null) {
                imageCont.setComicImageData(null);
            }
        }
    }

    /**
     * 获取所有的ComicLocalImageContainerView
     */
    public ComicLocalImageContainerView[] getAllImageView() {
        return mImageViews;
    }

    /**
     * 获取当前显示的imageView
     */
    public ComicLocalImageContainerView getDisplayedImageView() {
        int currPageIdx = getSlotIndex(1);
        return mImageViews[currPageIdx];
    }

    /**
     * 设置图片显示监听器,用来添加图片显示好之后的回调
     */
    public void setOnComicImageDisplayListener(ComicLocalImageContainerView.OnComicImageDisplayListener listener) {
        mImageDisplayListener = listener;
    }

    /**
     * 上一页，下一页监听器：OnViewPortListener
     */
    public void setOnViewPortListener(OnViewPortListener listener) {
        mOnViewPortListener = listener;
    }

    /**
     * 设置抵达图片左右边缘时回调的监听器
     */
    public void setOnOutImageEdgeListner(OnOutImageEdgeListner listner) {
        mOutImageEdgeListener = listner;
    }

    /**
     * 设置当用户点击图片的中区，回调的监听器
     *
     * @param listener OnCenterTouchListener
     */
    public void setOnCenterTouchListener(OnCenterTouchListener listener) {
        mCenterTouchListener = listener;
    }

    /**
     * Moves the left view to the right end with index max+1 and offset equal to the right view's
     * right edge plus two gaps, then scrolls so the old right view becomes the center. With W 1080
     * and G 54, pages 4, 5 and 6 at -1188, 0 and 1188, dragged to scrollX 300: the new offset is
     * 2268+108 = 2376 and the distance 1188-300 = 888, ending at scrollX 1188.
     */
    public boolean changeToNextPage() {
        // 如果我们不是在最后一页,则块向换页. 通过交换ImageContainerView
        // 的和它在mPageIndces中的位置的办法实现
        if (!mAtLastPage) {
            int currPageIdx = getSlotIndex(1);
            int prevPageIdx = getSlotIndex(0);
            int nextPageIdx = getSlotIndex(2);

            final int centerPageIdx = getCenterPageIndex();
            final int maxPageIdx = getMaxPageIndex();
            final int[] pageIndexes = mPageIndexes;

            final ComicLocalImageContainerView currFrontView = mImageViews[currPageIdx];
            final ComicLocalImageContainerView currBackView = mImageViews[prevPageIdx];
            final ComicLocalImageContainerView backRightView = mImageViews[nextPageIdx];

            // 获得滚动的距离值
            int currX;
            // While an animation runs, measuring from the scroller's target makes a turn started
            // mid-animation end on a page boundary, because smoothScrollBy adds the rest of that
            // animation itself.
            if (mScroller.isFinished()) {
                currX = getScrollX();
            }
            else {
                currX = mScroller.getFinalX();
            }

            // 获取相对于容器视图的列表的相对偏移量
            int relativeOffset = currX - currFrontView.getLeft();

            // 把该view从原来的位置上移动到当前的最右边去.
            if (currBackView != null) {
                // The view is removed and re-added with updated params so it is laid out at its
                // new offset; if the slot was empty, loadPage creates and adds a view when the new
                // index is valid.
                removeView(currBackView);
            }

            pageIndexes[prevPageIdx] = maxPageIdx + 1;
            mPageOffsets[prevPageIdx] = backRightView.getRight() + mPageGap * 2;
            loadPage(prevPageIdx);
            updateLayoutParams(prevPageIdx);
            if (currBackView != null) {
                addView(currBackView, obtainLayoutParams(prevPageIdx));
            }
            // An old center >= 0 means the new center is past page 0.
            if (centerPageIdx >= 0) { // ImageView有效,不在第一页
                mAtFirstPage = false;
            }

            // 新的最右页超出范围时,说明已经抵达最后一页
            if (pageIndexes[prevPageIdx] >= mAdapter.getCount()) { // 大于最大值后才认为越界
                mAtLastPage = true;
            }

            // 向前移动
            int distance = currFrontView.getWidth() + mPageGap * 2 - relativeOffset;
            smoothScrollBy(distance, 0);

            // 通知frontView和backView的离场与进场.
            if (mOnViewPortListener != null) {
                mOnViewPortListener.onExiteViewPort(centerPageIdx);
            }
            currFrontView.onExitViewPort();
            if (mOnViewPortListener != null) {
                // The old right index is the page now in the center.
                mOnViewPortListener.onEnterViewPort(maxPageIdx);
            }
            backRightView.onEnterViewPort();
        }
        else {
            // 当前是最后一张，通知监听器.
            boolean isPre = false;
            if (mOutImageEdgeListener != null) {
                mOutImageEdgeListener.onOutImageEdge(isPre);
            }
            return false;
        }

        return true;
    }

    /**
     * Mirror of changeToNextPage: the right view moves to the left end with index min-1, at the
     * left view's left edge minus two gaps and a width. Dragged to scrollX -300 from 0, the
     * distance is -1188+300 = -888, ending at -1188 on the old left view.
     */
    public boolean changeToPrePage() {
        // 如果我们不是在第一页,则块向换页. 通过交换ImageContainerView
        // 的和它在mPageIndces中的位置的办法实现
        if (!mAtFirstPage) {
            // Get the index of various views.
            int currPageIdx = getSlotIndex(1);
            int prevPageIdx = getSlotIndex(0);
            int nextPageIdx = getSlotIndex(2);

            final int centerPageIdx = getCenterPageIndex();
            final int minPageIdx = getMinPageIndex();
            final int maxPageIdx = getMaxPageIndex();
            final int[] pageIndexes = mPageIndexes;

            ComicLocalImageContainerView currFrontView = mImageViews[currPageIdx];
            ComicLocalImageContainerView currBackView = mImageViews[prevPageIdx];
            ComicLocalImageContainerView backRightView = mImageViews[nextPageIdx];

            // 获取滚动的距离值
            int currX;
            if (mScroller.isFinished()) {
                currX = getScrollX();
            }
            else {
                currX = mScroller.getFinalX();
            }

            // 获取相对偏移量
            int relativeOffset = currX - currFrontView.getLeft();

            // 把该View从原来的位置上移动到当前的最左边去.
            if (backRightView != null) {
                removeView(backRightView);
            }

            pageIndexes[nextPageIdx] = minPageIdx - 1;
            mPageOffsets[nextPageIdx] = currBackView.getLeft() - mPageGap * 2 - mPageWidth;
            loadPage(nextPageIdx);
            updateLayoutParams(nextPageIdx);
            if (backRightView != null) {
                addView(backRightView, obtainLayoutParams(nextPageIdx));
            }

            if (centerPageIdx < mAdapter.getCount()) {
                mAtLastPage = false;
            }

            // A new left index below 0 means the new center is page 0.
            if (pageIndexes[nextPageIdx] < 0) {
                mAtFirstPage = true;
            }

            // 向后移动
            int distance = -currBackView.getWidth() - mPageGap * 2 - relativeOffset;
            smoothScrollBy(distance, 0);

            // 通知FrontView和BackView的离场与进场效果.
            if (mOnViewPortListener != null) {
                mOnViewPortListener.onExiteViewPort(centerPageIdx);
            }
            currFrontView.onExitViewPort();
            if (mOnViewPortListener != null) {
                // The old left index is the page now in the center.
                mOnViewPortListener.onEnterViewPort(minPageIdx);
            }
            currBackView.onEnterViewPort();

        }
        else {

            // 当前是第一张，通知监听器.
            boolean isPre = true;
            if (mOutImageEdgeListener != null) {
                mOutImageEdgeListener.onOutImageEdge(isPre);
            }
            return false;
        }

        return true;
    }

    /**
     * The gesture detector runs first, so flags set by onFling are already there when ACTION_UP is
     * handled below. Multi-finger events reach only the scale detector. True is always returned so
     * the whole event stream keeps coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 如果没有发生mNextPageRequested和mPrePageRequested,则主动检查touch的位置.
                int currX;
                int slotIndex = getSlotIndex(1);
                ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
                if (mScroller.isFinished()) {
                    currX = getScrollX();
                }
                else {
                    currX = mScroller.getFinalX();
                }

                // 获取相对于容器视图的列表的相对偏移量
                int relativeOffset = currX - imageContainerView.getLeft();
                // The drag threshold is half a page, 540 px for width 1080; a negative offset
                // (viewport left of the center view) asks for the previous page.
                if (Math.abs(relativeOffset) >= mPageWidth / 2) {
                    if (relativeOffset < 0) {
                        mPrePageRequested = true;
                    }
                    else {
                        mNextPageRequested = true;
                    }
                }

                // Next is checked before previous. A successful turn returns early but first
                // passes the up event to the scale detector so it sees the gesture end; a turn
                // refused at an edge falls through to the snap-back.
                if (mNextPageRequested) {
                    mNextPageRequested = false;
                    if (changeToNextPage()) {
                        mScaleGestureDetector.onTouchEvent(event);
                        return true;
                    }
                }

                if (mPrePageRequested) {
                    mPrePageRequested = false;
                    if (changeToPrePage()) {
                        mScaleGestureDetector.onTouchEvent(event);
                        return true;
                    }
                }

                // Undoes a partial drag by animating back to the center view's left edge.
                if (relativeOffset != 0) {
                    smoothScrollBy(-relativeOffset, 0);
                }
            }
        }

        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onImageChanged(Image image, int pos, ImageDisplayParams params) {

    }

    @Override
    public void onImageParamsChanged(ImageDisplayParams imageParams) {
        // Forwards new image parameters to whichever view holds the center role.
        int currPageSlotIdx = getSlotIndex(1);
        ComicLocalImageContainerView imageContainerView = mImageViews[currPageSlotIdx];
        imageContainerView.onImageParamsChanged(imageParams);
    }

    public int getSelectPos() {
        // The selected position is the center page index, even when views are not loaded.
        return getCenterPageIndex();
    }

    /**
     * Duration is the straight-line distance / 0.4, capped at 1300 ms, and any duration strictly
     * between 300 and 800 becomes 300: 200 px gives 500 then 300, 100 px keeps 250, and 888 px
     * gives 2220 then 1300. The duration comes from the requested delta before it is merged below.
     */
    private void smoothScrollBy(int xDelta, int yDelta) {
        int currX = getScrollX();
        int currY = getScrollY();

        double dist = Math.sqrt(xDelta * xDelta + yDelta * yDelta);

        final int duration = (int) (dist / scrollDurationFactor);

        // If an animation is still running, the delta is extended by its unfinished part, so the
        // new scroll starts at the current scrollX and ends at the old target plus the request.
        if (!mScroller.isFinished()) {
            xDelta = xDelta + mScroller.getFinalX() - currX;
            yDelta = yDelta + mScroller.getFinalY() - currY;
        }

        int finalDuration = Math.min(duration, maxScrollDuration);
        // 介于300和800之间的时长统一为300
        if (finalDuration < 800 && finalDuration > 300) {
            finalDuration = 300;
        }

        mScroller.startScroll(currX, currY, xDelta, yDelta, finalDuration);
        this.postInvalidate();
    }

    /**
     * Called while drawing; while the scroller is active it moves to the interpolated position and
     * posts another invalidate, so frames keep coming until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currX = getScrollX();
            int disX = Math.abs(mScroller.getFinalX() - currX);

            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();

            scrollTo(newX, newY);
            this.postInvalidate();
        }
    }

    /**
     * 缩放手势监听器，继承ScaleGestureDetector.SimpleOnScaleGestureListener，重写该类的onScaleEnd,onScaleBegin,onScale方法,交给ProgressUnit处理
     */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Each callback forwards to the progress unit only when the center view has an image;
         * onScaleBegin returns true even without one so the detector keeps reporting the gesture.
         */
        private ScaleListener() {
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            if (mAdapter == null) {
                return;
            }

            // 只有当前中间的view已经显示了图片,才处理缩放结束.
            int slotIndex = getSlotIndex(1);
            ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
            if (imageContainerView.isComicImageExists()) {
                mProgressUnit.onScaleEnd(detector);
            }
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            if (mAdapter == null) {
                return true;
            }

            int slotIndex = getSlotIndex(1);
            ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
            if (imageContainerView.isComicImageExists()) {
                mProgressUnit.onScaleBegin(detector);
            }

            return true;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector, float offsetX, float offsetY) {
            if (mAdapter == null) {
                return true;
            }

            int slotIndex = getSlotIndex(1);
            ComicLocalImageContainerView imageContainerView = mImageViews[slotIndex];
            if (imageContainerView.isComicImageExists()) {
                mProgressUnit.onScale(detector, offsetX, offsetY);
            }

            return true;
        }
    }

    /**
     * 当用户点击图片的中区，回调的监听器
     */
    public interface OnCenterTouchListener {
        /**
         * Called from onSingleTapConfirmed whenever the progress unit reports a center-zone tap,
         * before any edge-zone page turn.
         */
        public void onCenterTouch();
    }

    /**
     * 翻页越过第一张或最后一张图片时的回调
     */
    public interface OnOutImageEdgeListner {

        /**
         * @param isTowardsSmall 是否抵达第一张图片？True表示抵达第一张图片，false表示抵达最后一张图片。
         */
        public boolean onOutImageEdge(boolean isTowardsSmall);
    }

    /**
     * view port改变监听器. 用于当page 改变时提供回调
     */
    public interface OnViewPortListener {

        /**
         * 如果view port 中新加了一幅图片,则该函数被调用
         *
         * @param pageIndex 位置
         */
        void onEnterViewPort(int pageIndex);

        /**
         * 当有一个图片被移除出view port时,该函数被调用
         *
         * @param pageIndex 页数
         */
        void onExiteViewPort(int pageIndex);
    }
}
