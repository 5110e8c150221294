/*
 * Holds the touch-driven position and scale of one displayed comic image and turns taps, scroll
 * distances and pinch gestures into new values. Every change is written into the single shared
 * displayParams object and then pushed to each registered ImageTouchObserver. The screen is split
 * into top, bottom, left, right and center rectangles, rebuilt whenever new parameters arrive, and
 * tap queries test points against them. Zoom and page-scroll animations are posted as tasks on
 * mHandler; while animating is set, touch queries answer false, -1 or null and the gesture
 * callbacks return early, and parameters that arrive mid-animation set needsRefresh so a running
 * zoom task stops.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.u17.comic.Config;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.util.Vector2f;
import com.u17.core.view.ScaleGestureDetector;

import java.util.ArrayList;

public class ImageTouchProgressUnit {

    private static String      logTag                    = ImageTouchProgressUnit.class.getSimpleName();

    /**
     * 是否输出调试日志
     */
    private boolean            debugEnabled              = ULog.isDebugComicReadActivity;

    /**
     * Observers are notified in list order; ArrayList keeps duplicates, so an observer registered
     * twice is notified twice. Notification iterates with for-each, so registering or
     * unregistering from inside a callback throws ConcurrentModificationException.
     */
    private ArrayList<ImageTouchObserver> observers      = new ArrayList<ImageTouchObserver>();

    /**
     * Replaced only by setNewImage and handed to observers with each image change.
     */
    private Image              currentImage              = null;

    /**
     * The one params object this class mutates in place; updates copy values into it rather than
     * replacing it, so references handed out by getDisplayParams and passed to observers stay
     * current.
     */
    ImageDisplayParams displayParams             = new ImageDisplayParams();

    private Context            context;

    // 动画是否在进行中
    boolean                    animating                 = false;

    // 用于投递动画任务
    protected Handler          mHandler                  = new Handler();

    /**
     * Tap regions in pixels, rebuilt by initRect. Regions can share edges and containsPoint
     * includes edges, so a point on a shared border matches whichever region a caller tests first.
     */
    private Rect               topRegion;

    private Rect               leftRegion;

    private Rect               bottomRegion;

    private Rect               rightRegion;

    private Rect               centerRegion;

    private int                lowThresholdPx;

    private int                highThresholdPx;

    /**
     * 手机是否横屏
     */
    private boolean            landscape                 = false;

    /**
     * 动画执行过程发现需要刷新，则该值为 ture
     */
    boolean                    needsRefresh              = false;

    /**
     * 是否正在进行缩放手势
     */
    private boolean            scaling                   = false;

    /**
     * 设置页面滚动的大小
     */
    private int                scrollStep;

    /**
     * Until parameters arrive, the regions are built from the largest window display size; later
     * updates rebuild them from the container size. The field initializer creates a no-argument
     * Handler, which binds to the calling thread's Looper, so construction must happen on a thread
     * that has one, such as the UI thread.
     */
    public ImageTouchProgressUnit(Context context) {
        this.context = context;
        lowThresholdPx = ContextUtil.dip2px(context, 120.0f);
        highThresholdPx = ContextUtil.dip2px(context, 140.0f);

        Vector2Int disSize = ContextUtil.getMaxWindowDisplaySize(context);
        initRect(disSize);
    }

    public void register(final ImageTouchObserver Observer) {
        observers.add(Observer);
    }

    /**
     * Removes only the first matching entry.
     */
    public void unregister(ImageTouchObserver Observer) {
        observers.remove(Observer);
    }

    /**
     * Width greater than height counts as landscape, so a square size is treated as portrait.
     * scrollStep becomes one fifth of the given height; for example, 1600 px gives 320 px.
     */
    public void initRect(Vector2Int size) {
        if (size.width > size.height) {
            landscape = true;
        } else {
            landscape = false;
        }

        // 1/5 of height
        scrollStep = size.height / 5;

        int screenHeight = size.height;
        int screenWidth = size.width;

        // Read view type 0 gives one layout and any other value gives the other. Both use the same
        // 3×3 grid in landscape: full-width top and bottom thirds, with the middle third split
        // into left, center and right.
        if (Config.getInstance().getReadViewType(context) == 0) {
            if (landscape) {
                // 横屏
                // 将屏幕分成 9 块来处理
                topRegion = new Rect(0, 0, screenWidth, (screenHeight) / 3);
                bottomRegion = new Rect(0, (screenHeight) * 2 / 3, screenWidth, screenHeight);
                // 左
                leftRegion = new Rect(0, (screenHeight) / 3, screenWidth / 3, (screenHeight) * 2 / 3);
                // 右
                rightRegion = new Rect(screenWidth * 2 / 3, (screenHeight) / 3, screenWidth,
                                (screenHeight) * 2 / 3);
                // 中
                centerRegion = new Rect(screenWidth / 3, (screenHeight) / 3, screenWidth * 2 / 3,
                                (screenHeight) * 2 / 3);
            } else {
                // 竖屏
                leftRegion = new Rect(0, 0, screenWidth / 4, screenHeight);
                // In this portrait layout, left (above) and right are full-height quarter-width
                // strips, and the middle half column is split at 3/8 and 5/8 of the height into
                // top, center and bottom. For 1080×1920 the center spans x 270–810 and y 720–1200.
                centerRegion = new Rect(screenWidth / 4, screenHeight * 3 / 8, screenWidth * 3 / 4, screenHeight * 5 / 8);
                topRegion = new Rect(screenWidth / 4, 0, screenWidth * 3 / 4, screenHeight * 3 / 8);
                rightRegion = new Rect(screenWidth * 3 / 4, 0, screenWidth, screenHeight);
                bottomRegion = new Rect(screenWidth / 4, screenHeight * 5 / 8, screenWidth * 3 / 4, screenHeight);
            }
        } else {
            // For other view types, portrait uses a full-width top band down to 2/8 and a
            // full-width bottom band from 5/8, with left, center and right as quarter, half and
            // quarter of the width in the band between.
            if (landscape) {
                // 横屏
                topRegion = new Rect(0, 0, screenWidth, (screenHeight) / 3);
                centerRegion = new Rect(screenWidth / 3, (screenHeight) / 3, screenWidth * 2 / 3,
                                (screenHeight) * 2 / 3);
                bottomRegion = new Rect(0, (screenHeight) * 2 / 3, screenWidth, screenHeight);
                leftRegion = new Rect(0, (screenHeight) / 3, screenWidth / 3, (screenHeight) * 2 / 3);
                rightRegion = new Rect(screenWidth * 2 / 3, (screenHeight) / 3, screenWidth,
                                (screenHeight) * 2 / 3);
            } else {
                // 竖屏

                // 将屏幕分成 8 块来处理
                // 上
                topRegion = new Rect(0, 0, screenWidth, screenHeight * 2 / 8);
                // 中
                centerRegion = new Rect(screenWidth / 4, screenHeight * 2 / 8, screenWidth * 3 / 4, screenHeight * 5 / 8);
                // 左
                leftRegion = new Rect(0, screenHeight * 2 / 8, screenWidth / 4, screenHeight * 5 / 8);
                // 右
                rightRegion = new Rect(screenWidth * 3 / 4, screenHeight * 2 / 8, screenWidth, screenHeight * 5 / 8);
                // 下
                bottomRegion = new Rect(0, screenHeight * 5 / 8, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Returns the live object, not a copy; changes made through it trigger no notification.
     */
    public ImageDisplayParams getDisplayParams() {
        return displayParams;
    }

    /**
     * 直接更新图片的缩放参数
     * 
     * @param params
     */
    public void updateImageParams(final ImageDisplayParams params) {
        // Values are copied into the existing object rather than keeping params, so later changes
        // to the caller's object have no effect here.
        displayParams.setImageHeight(params.getImageHeight());
        displayParams.setImageWidth(params.getImageWidth());
        displayParams.setImageX(params.getImageX());
        displayParams.setImageY(params.getImageY());
        displayParams.setImageScale(params.getImageScale());
        displayParams.setContainerHeight(params.getContainerHeight());
        displayParams.setContainerWidth(params.getContainerWidth());

        // From now on the regions and scrollStep follow the container size, not the window size
        // used in the constructor.
        Vector2Int disSize = new Vector2Int(displayParams.getContainerWidth(), displayParams.getContainerHeight());
        initRect(disSize);

        // 动画进行中时标记需要刷新，以中止动画
        if (animating) {
            // A running zoom task sees this on its next frame and stops instead of reposting.
            needsRefresh = true;
        }

        for (ImageTouchObserver Observer : observers) {
            Observer.onImageParamsChanged(displayParams);
        }
    }

    /**
     * 存在以新代旧情况，替换并且置回
     */
    public void setNewImage(final Image newImage, final int transform, final ImageDisplayParams params) {
        // Same copy, region rebuild and animation stop as updateImageParams, but this also swaps
        // the current image and passes transform through to onImageChanged instead of
        // onImageParamsChanged.
        currentImage = newImage;
        displayParams.setImageHeight(params.getImageHeight());
        displayParams.setImageWidth(params.getImageWidth());
        displayParams.setImageX(params.getImageX());
        displayParams.setImageY(params.getImageY());
        displayParams.setImageScale(params.getImageScale());
        displayParams.setContainerHeight(params.getContainerHeight());
        displayParams.setContainerWidth(params.getContainerWidth());

        Vector2Int disSize = new Vector2Int(displayParams.getContainerWidth(), displayParams.getContainerHeight());
        initRect(disSize);

        // 动画进行中时标记需要刷新，以中止动画
        if (animating) {
            needsRefresh = true;
        }

        for (ImageTouchObserver Observer : observers) {
            Observer.onImageChanged(currentImage, transform, displayParams);
        }
    }

    /**
     * Same test as isPageScrollUp: true only for a point in the top region while no animation
     * runs.
     */
    public boolean isPageUp(int touchX, int touchY) {
        if (animating)
            return false;

        if (containsPoint(touchX, touchY, topRegion))
            return true;
        else
            return false;
    }

    public boolean isCenterTouch(int touchX, int touchY) {
        if (animating)
            return false;

        if (containsPoint(touchX, touchY, centerRegion))
            return true;
        else
            return false;
    }

    /**
     * Bottom, right or left region; this is the same test as isPageDown(int, int).
     */
    public boolean isPageScrollDown(int touchX, int touchY) {

        if (animating)
            return false;

        if (containsPoint(touchX, touchY, bottomRegion) || containsPoint(touchX, touchY, rightRegion) || containsPoint(touchX, touchY, leftRegion)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPageScrollUp(int touchX, int touchY) {
        if (animating)
            return false;

        if (containsPoint(touchX, touchY, topRegion)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断touch是否是点击了下一页
     * 
     * @return
     */
    public boolean isPageDown(int touchX, int touchY) {
        if (animating)
            return false;

        if (containsPoint(touchX, touchY, bottomRegion) || containsPoint(touchX, touchY, rightRegion) || containsPoint(touchX, touchY, leftRegion)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 滚动过程，适时算出新的X,Y
     * 
     * @return 没能处理的滚动距离
     */
    public Vector2f onScroll(final float actualX, final float actualY) {

        // No movement happens while animating, and null is returned then.
        if (animating)
            return null;

        if (displayParams == null)
            return null;

        int tempX = 0;
        int tempY = 0;
        boolean didNotUseAllScrollX = true;

        // Scaled on-screen size, truncated to whole pixels.
        int currentWidth = (int) (displayParams.getImageWidth() * displayParams.getImageScale());
        int currentHeight = (int) (displayParams.getImageHeight() * displayParams.getImageScale());

        float distanceX = actualX;
        float distanceY = actualY;

        // 不可拖动时，则去掉横向或者纵向拖动
        if (currentWidth <= displayParams.getContainerWidth()) {
            // When the image fits the container width, only the dominant axis is kept: a mostly
            // horizontal drag loses its vertical part, and otherwise the horizontal part is
            // dropped, with ties counted as vertical.
            float absDistanceX = Math.abs(distanceX);
            float absDistanceY = Math.abs(distanceY);
            if (absDistanceX > absDistanceY) {
                if (absDistanceY < absDistanceX) {
                    distanceY = 0;
                }
            } else {
                distanceX = 0;
            }
        }

        float scrollX = distanceX;
        float scrollY = distanceY;

        // 不需要横向滚动
        if (currentWidth <= displayParams.getContainerWidth()) {
            // pass
            tempX = 0;
        } else {
            // scrollX is subtracted from imageX, so positive values move the image left. A
            // rightward drag at least as large as the left overhang uses only the overhang,
            // leaving the left edge at 0. A leftward drag that would pull the right edge inside
            // the container stops with the right edge aligned. Otherwise the whole drag is used.
            // Example: container 1080, width 2000, imageX -500 and scrollX 600 give tempX 420, a
            // new imageX of -920, and 180 px left over.
            if ((int) scrollX - displayParams.getImageX() <= 0) {
                tempX = displayParams.getImageX();
            } else if (displayParams.getImageX() + currentWidth - (int) scrollX - displayParams.getContainerWidth() <= 0) {
                tempX = displayParams.getImageX() + currentWidth - displayParams.getContainerWidth();
            } else {
                didNotUseAllScrollX = false;
                tempX = (int) scrollX;
            }
        }
        // 需要纵向滚动
        if (currentHeight <= displayParams.getContainerHeight()) {
            // pass
        } else {
            // Vertical movement is clamped the same way against the top and bottom edges, and any
            // excess is dropped rather than returned.
            if ((int) scrollY - displayParams.getImageY() <= 0) {
                tempY = displayParams.getImageY();
            } else if (displayParams.getImageY() + currentHeight - (int) scrollY - displayParams.getContainerHeight() <= 0) {
                tempY = displayParams.getImageY() + currentHeight - displayParams.getContainerHeight();
            } else {
                tempY = (int) scrollY;
            }
        }

        // Observers are told only when the image actually moved.
        if (tempX != 0 || tempY != 0) {
            displayParams.setImageX(displayParams.getImageX() - tempX);
            displayParams.setImageY(displayParams.getImageY() - tempY);
            notifyParamsChanged();
        }

        // The unused horizontal part is returned with y set to 0. When the image fits the width,
        // this is the whole horizontal drag.
        if (didNotUseAllScrollX) {
            Vector2f vector = new Vector2f();
            vector.x = distanceX - tempX;
            vector.y = 0;
            return vector;
        } else {
            return null;
        }
    }

    public void onScaleBegin(final ScaleGestureDetector detector) {
        if (animating) {
            return;
        }
        scaling = true;
    }

    /**
     * 适应屏幕宽度（即全屏）
     */
    public void goToFitWidth() {
        // Animates to containerWidth / imageWidth about the container center; for example, 1080 /
        // 720 gives scale 1.5. Unlike the gesture handlers, this does not check animating.
        float toScale = getFitWidthScale();
        int centreX = displayParams.getContainerWidth() / 2;
        int centreY = displayParams.getContainerHeight() / 2;
        animateZoom(displayParams.getImageScale(), toScale, centreX, centreY);
    }

    public void onScale(final ScaleGestureDetector detector, float focusX, float focusY) {
        // 如果在动画
        if (animating) {
            return;
        }
        // 缩放导致
        float newScale = displayParams.getImageScale()
                        * (float) Math.min(Math.max(0.970f, detector.getScaleFactor()), 1.025f);

        // The factor above is held to 0.970–1.025, so one event shrinks the scale by at most 3% or
        // grows it by at most 2.5%; a raw factor of 1.2 at scale 2.0 gives 2.05. The zoom is
        // applied only while the detector reports a gesture in progress.
        if (detector.isInProgress()) {
            zoomAt(newScale, focusX, focusY);
        }
    }

    public void onScaleEnd(final ScaleGestureDetector detector) {
        if (animating) {
            return;
        }

        float currentScale = displayParams.getImageScale();
        float minScale = getMinScale();
        minScale = Math.max((float) displayParams.getContainerWidth() / (float) displayParams.getImageWidth() / 3.0f, 0.6f);
        // After a pinch, a scale below max(containerWidth / imageWidth / 3, 0.6) is animated back
        // up to that value about the container center. Example: 1080 / 720 / 3 = 0.5, so the floor
        // is 0.6.
        if (currentScale < minScale) {
            animateZoom(displayParams.getImageScale(), minScale, displayParams.getContainerWidth() / 2, displayParams.getContainerHeight() / 2);
            scaling = false;
        } else {
            scaling = false;
        }
    }

    /**
     * 双击屏幕
     */
    public void onDoubleTap(MotionEvent e) {
        // 如果在动画
        if (animating) {
            return;
        }

        float currentScale = displayParams.getImageScale();

        float toScale = getFitWidthScale();

        // A scale within 0.0001 of the fit-width scale counts as already fitted, so a double tap
        // there zooms to 1.2 about the tap; from any other scale it zooms to fit width. zoomAt
        // still clamps the 1.2.
        if (currentScale + 0.0001f > toScale && currentScale - 0.0001f < toScale) {
            animateZoom(currentScale, 1.2f, e.getX(), e.getY());
        } else {
            animateZoom(currentScale, toScale, e.getX(), e.getY());
        }
    }

    public int isImageScroll(MotionEvent e) {
        // 如果在动画
        if (animating)
            return -1;

        int touchX = (int) e.getX();
        int touchY = (int) e.getY();

        // In landscape, the top and bottom regions first try an in-image scroll: -1 means pageDown
        // or pageUp started one, and otherwise 0 (top) or 1 (bottom) is returned, as for the left
        // and right regions. -1 also covers the center and points outside every region. In
        // portrait no scroll is attempted: left gives 0, and bottom, right or top gives 1. Because
        // left is tested first and edges are inclusive, a point on the left/top border gives 0.
        if (landscape) {
            if (containsPoint(touchX, touchY, topRegion)) {
                if (pageDown()) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (containsPoint(touchX, touchY, bottomRegion)) {
                if (pageUp()) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (containsPoint(touchX, touchY, rightRegion)) {
                return 1;
            } else if (containsPoint(touchX, touchY, leftRegion)) {
                return 0;
            } else {
                return -1;
            }
        } else {
            // 一共分 8 块
            if (containsPoint(touchX, touchY, leftRegion))
                return 0;
            else if (containsPoint(touchX, touchY, bottomRegion) || containsPoint(touchX, touchY, rightRegion)
                            || containsPoint(touchX, touchY, topRegion))
                return 1;
            else
                return -1;
        }
    }

    /**
     * 触摸事件仲裁
     * 
     * @return
     */
    public boolean isPageUp(MotionEvent e) {
        // 如果在动画
        if (animating)
            return false;

        int touchX = (int) e.getX();
        int touchY = (int) e.getY();

        // Unlike the int overload, which tests the top region, this tests only the left region.
        if (containsPoint(touchX, touchY, leftRegion))
            return true;
        else
            return false;
    }

    public boolean isCenterTouch(MotionEvent e) {
        // 如果在动画
        if (animating)
            return false;

        int touchX = (int) e.getX();
        int touchY = (int) e.getY();

        if (containsPoint(touchX, touchY, centerRegion))
            return true;
        else
            return false;
    }

    /**
     * 触摸事件仲裁
     * 
     * @return
     */
    public boolean isPageDown(MotionEvent e) {
        // 如果在动画
        if (animating)
            return false;

        int touchX = (int) e.getX();
        int touchY = (int) e.getY();
        // Tests only the right region, whereas isPageDown(int, int) also accepts bottom and left.
        if (containsPoint(touchX, touchY, rightRegion))
            return true;
        else
            return false;
    }

    /**
     * 判断指定点是否在指定的矩形内
     * 
     * @param x
     * @param y
     * @param r
     * @return
     */
    private static boolean containsPoint(int x, int y, Rect r) {
        // All four edges are inclusive, unlike Rect.contains, which excludes right and bottom, so
        // a point on a shared border belongs to both regions.
        if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 下一页
     * 
     * @return 表示可以继续滚动
     */
    public boolean pageUp() {
        boolean retVal = true;
        float newY;
        int height = displayParams.getContainerHeight();
        int imageHeight;

        // Scrolls the image up by one container height minus scrollStep, keeping scrollStep pixels
        // of overlap. If less than a quarter height would remain below after that, it scrolls
        // exactly to the bottom edge instead. Example: height 1600, step 320, imageY -1000 and
        // scaled height 4000: scrolling 1280 would leave 120, which is under 400, so it scrolls
        // 1400.
        newY = height - scrollStep;
        imageHeight = (int) (displayParams.getImageHeight() * displayParams.getImageScale());

        if (displayParams.getImageY() + imageHeight - newY - height < height / 4) {
            newY = displayParams.getImageY() + imageHeight - height;
        }

        // A non-positive distance means the bottom is already at or above the container bottom;
        // then false is returned and nothing animates.
        if (newY > 0) {
            // Duration is the distance divided by PAGE_MOVE_SPEED, in milliseconds, raised to at
            // least 1 and capped at PAGE_MOVE_MAX_TIME. The minimum of 1 keeps the per-millisecond
            // rate in animateScroll finite.
            int duration = (int) (1000 * newY / ImageTouchContainer.PAGE_MOVE_SPEED);
            duration = (duration == 0) ? 1 : duration;
            animateScroll(-newY, (duration > ImageTouchContainer.PAGE_MOVE_MAX_TIME) ? ImageTouchContainer.PAGE_MOVE_MAX_TIME
                            : duration);
        } else {

            return false;
        }
        return retVal;
    }

    public boolean pageDown() {
        boolean retVal = true;
        float newY = 0;
        float height = displayParams.getContainerHeight();

        // Moves the image down by height minus scrollStep, or only by the top overhang when that
        // is smaller, so the top edge stops at 0. Example: height 1600, step 320, imageY -500:
        // -1280 goes beyond -500, so it scrolls 500. With imageY at 0 or above, nothing animates
        // and false is returned.
        newY = scrollStep - height;
        if (newY - displayParams.getImageY() <= 0) {
            newY = displayParams.getImageY();
        }

        if (newY < 0) {
            int duration = (int) (-(1000 * newY) / ImageTouchContainer.PAGE_MOVE_SPEED);
            duration = (duration == 0) ? 1 : duration;
            animateScroll(-newY, (duration > ImageTouchContainer.PAGE_MOVE_MAX_TIME) ? ImageTouchContainer.PAGE_MOVE_MAX_TIME
                            : duration);
        } else {

            retVal = false;
        }
        return retVal;
    }

    /**
     * 跳转到固定大小
     */
    private void animateZoom(float fromScale, float toScale, float x, float y) {
        // Duration in ms is the absolute scale change divided by SCALE_MOVE_SPEED, at least 1 and
        // capped at SCALE_MOVE_MAX_TIME, so zoomToNoCenter never divides by zero.
        int duration = (int) ((1000.f * (toScale - fromScale) / ImageTouchContainer.SCALE_MOVE_SPEED));
        // 转化为毫秒
        if (duration < 0) {
            duration = -duration;
        } else {
            duration = (duration == 0) ? 1 : duration;
        }
        zoomToNoCenter(toScale, x, y, (duration > ImageTouchContainer.SCALE_MOVE_MAX_TIME) ? ImageTouchContainer.SCALE_MOVE_MAX_TIME
                        : duration);
    }

    public void zoomToNoCenter(float toScale, final float x, final float y, final float durationMs) {
        // 动画的总步长
        final float incrementPerMs = (toScale - displayParams.getImageScale()) / durationMs;
        final float startScale = displayParams.getImageScale();
        final long startTime = System.currentTimeMillis();

        animating = true;
        // Reset so that a flag left by an earlier animation does not stop this one on its first
        // frame.
        needsRefresh = false;
        mHandler.post(new ImageTouchAnimationTask(this,durationMs,startTime,startScale,incrementPerMs,x,y));
    }

    private void animateScroll(float distY, float duration) {
        // distY is spread linearly over duration ms. The x rate passed to ScrollAnimator is 0, so
        // page scrolls move only vertically.
        final float incY = distY / duration;
        final long startTime = System.currentTimeMillis();
        final int startY = displayParams.getImageY();
        final int startX = displayParams.getImageX();

        animating = true;
        needsRefresh = false;
        mHandler.post(new ScrollAnimator(this, duration, startTime, startX, 0 / duration, startY, incY));
    }

    /**
     * 结束滚动动画
     */
    void finishAnimation() {
        // Clears both flags, so touch queries and gestures are accepted again.
        animating = false;
        needsRefresh = false;
    }

    /**
     * 按偏移量移动图片并通知
     */
    void moveBy(float dx, float dy) {
        // Positions are truncated to int after adding, so fractional offsets are lost on each
        // call.
        displayParams.setImageX((int) (displayParams.getImageX() + dx));
        displayParams.setImageY((int) (displayParams.getImageY() + dy));
        notifyParamsChanged();
    }

    /**
     * 核心方法，算出相应的变化后的参数
     * 
     * @param toScale
     * @param scaleCenterX
     * @param scaleCenterY
     */
    void zoomAt(float toScale, float scaleCenterX, float scaleCenterY) {

        // getMinScale() gives max(fit-width scale, 4.5), and maxScale is the fit-width scale / 3.
        // Below, toScale is capped above by the first and raised to at least the second. Example:
        // container 1080 and image 720 keep the scale within 0.5–4.5.
        float minScale = getMinScale();

        float maxScale = (float) displayParams.getContainerWidth() / (float) displayParams.getImageWidth() / 3.0f;

        // 将缩放比例限制在上下限之间
        toScale = (toScale >= minScale) ? minScale : toScale;
        toScale = (toScale <= maxScale) ? maxScale : toScale;

        float currentWidth = displayParams.getImageWidth() * displayParams.getImageScale();
        float currentHeight = displayParams.getImageHeight() * displayParams.getImageScale();

        int newWidth = (int) (displayParams.getImageWidth() * toScale);
        int newHeight = (int) (displayParams.getImageHeight() * toScale);

        // 如果新的页面位置一样的话，则不进行变化
        if (Math.abs((int) (newWidth - currentWidth)) == 0 && Math.abs((int) (newHeight - currentHeight)) == 0) {
            // Nothing changes and nobody is notified when the width and height differences both
            // truncate to zero, that is, when both are under one pixel.
            return;
        }

        Integer newX = null, newY = null;

        // 缩放
        float widthDiff = 0;
        float heightDiff = 0;

        widthDiff = newWidth - currentWidth;
        heightDiff = newHeight - currentHeight;

        float toScaleX = scaleCenterX;
        float toScaleY = scaleCenterY;
        // 目标比例小于当前比例（缩小）时为 true
        boolean zoomIn = toScale < displayParams.getImageScale();

        // zoomIn is true when the scale shrinks. When shrinking an image that already fits the
        // container width (or height), that axis is centered on the container instead of following
        // the focus point.
        if (currentWidth <= displayParams.getContainerWidth()) {
            if (zoomIn) {
                toScaleX = displayParams.getContainerWidth() / 2;
                newX = (int) (toScaleX - newWidth / 2);
            }
        }
        if (currentHeight <= displayParams.getContainerHeight()) {
            if (zoomIn) {
                toScaleY = displayParams.getContainerHeight() / 2;
                newY = (int) (toScaleY - newHeight / 2);
            }
        }

        if (newX == null) {
            // Otherwise the focus point keeps its relative spot: leftProportion is the share of
            // the image left of it, and X moves left by that share of the width growth. Example:
            // imageX -200, width 2000 and focus 500 give 0.35; growing to 2400 gives newX -340,
            // and (500 + 340) / 2400 is still 0.35.
            float diffX = toScaleX - displayParams.getImageX(); // scalePointX
                                                                // distance from
                                                                // current left.
            float diffRX = currentWidth - diffX; // scalePointX distance from
                                                    // current right.
            float distanceRightEdgeToScreenCenter = displayParams.getContainerWidth() - toScaleX;
            float leftProportion = (float) diffX / currentWidth;
            // 缩小时
            if (zoomIn) {
                // 如果触点左边不超过触点位置，则将左边固定
                if (diffX <= toScaleX) {
                    // When shrinking, an image whose left edge is at or right of 0 keeps that edge
                    // fixed (proportion 0), and one whose right edge is at or left of the
                    // container edge keeps the right edge fixed (proportion 1).
                    leftProportion = 0;
                    // 同理，右边
                } else if (diffRX <= distanceRightEdgeToScreenCenter) {
                    leftProportion = 1;
                }
            }

            newX = (int) (displayParams.getImageX() - leftProportion * widthDiff);
            // 水平方向，经过缩放后长度仍然大于屏幕宽度
            if (newWidth >= displayParams.getContainerWidth()) {
                // 缩小时
                if (zoomIn) {
                    // After shrinking, an image still at least as wide as the container is pulled
                    // back so no gap shows at either side; growing is not clamped here.
                    if (newX > 0) {
                        newX = 0;
                    } else if (newX + newWidth < displayParams.getContainerWidth()) {
                        newX = displayParams.getContainerWidth() - newWidth;
                    }
                }
            } else {
                // A result narrower than the container is centered horizontally.
                newX = (int) (displayParams.getContainerWidth() / 2 - newWidth / 2);
            }

        }

        // Vertical follows the same rules, using topProportion and the top and bottom edges.
        if (newY == null) {
            float diffY = toScaleY - displayParams.getImageY(); // scalePointY
                                                                // distance from
                                                                // current top.
            float diffBY = currentHeight - diffY; // scalePointY distance from
                                                    // current bottom.
            float distanceBottomEdgeToScreenCenter = displayParams.getContainerHeight() - toScaleY;
            float topProportion = (float) diffY / currentHeight;
            // 缩小时
            if (zoomIn) {
                // 如果触点上边不超过触点位置，则将上边固定
                if (diffY <= toScaleY) {
                    topProportion = 0;
                } else if (diffBY <= distanceBottomEdgeToScreenCenter) {
                    topProportion = 1;
                }
            }

            newY = (int) (displayParams.getImageY() - topProportion * heightDiff);

            if (newHeight >= displayParams.getContainerHeight()) {
                // 缩小时
                if (zoomIn) {
                    if (newY > 0) {
                        newY = 0;
                    } else if (newY + newHeight < displayParams.getContainerHeight()) {
                        newY = displayParams.getContainerHeight() - newHeight;
                    }
                }
            } else {
                newY = (int) (displayParams.getContainerHeight() / 2 - newHeight / 2);
            }
        }

        // Scale and both positions are written before a single notification, so observers see
        // values from the same step.
        displayParams.setImageScale(toScale);
        displayParams.setImageX(newX);
        displayParams.setImageY(newY);
        notifyParamsChanged();
    }

    /**
     * 通知图片改变播报
     */
    final void notifyParamsChanged() {

        if (observers.size() == 0) {
            return;
        }

        for (ImageTouchObserver Observer : observers) {
            Observer.onImageParamsChanged(displayParams);
        }
    }

    /**
     * 缩放比例上限：适应宽度的比例与 4.5 中的较大者
     * 
     * @return
     */
    private float getMinScale() {
        // Example: a container of 1080 over an image of 200 gives 5.4, which exceeds 4.5.
        return Math.max((float) displayParams.getContainerWidth() / (float) displayParams.getImageWidth(), 4.5f);
    }

    /**
     * 假定显示的是图片适合整个屏幕的比例
     * 
     * @return
     */
    private float getFitWidthScale() {
        return (float) displayParams.getContainerWidth() / (float) displayParams.getImageWidth();
    }

}
