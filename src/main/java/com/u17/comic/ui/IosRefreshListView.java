/*
 * Adds pull-to-refresh and load-more to a ListView. A header view sits at list position 0 and is
 * kept scrolled off with setSelection(1). While the user drags it into view, onTouchEvent grows
 * its top padding and onScroll moves headerState between 1, 2 and 3. Releasing in state 3 enters
 * state 4 and calls the OnRefreshListener, and onRefreshComplete later resets the header. The list
 * is its own scroll listener, passes events on to any listener set by callers, and calls
 * OnMoreListener near the end of the list while moreState is not 5.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IosRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * 1 is at rest, 2 dragged but not far enough, 3 far enough that releasing refreshes, 4
     * refreshing; 4 blocks pull handling until resetHeader sets 1.
     */
    private int headerState;
    /**
     * 6 lets onScroll call OnMoreListener near the list end; 5, set by onMoreStop, stops those
     * calls until onMoreLoadComp sets 6 again.
     */
    private int moreState;
    private boolean footerReady;
    /**
     * The header's inflated top padding; drags grow the padding from this value and
     * updateHeaderPadding restores it.
     */
    private int headerPaddingTop;
    /**
     * Y of the latest ACTION_DOWN, the base for measuring a drag.
     */
    private int touchStartY;
    private int headerHeight;
    /**
     * Last state from onScrollStateChanged: 1 is SCROLL_STATE_TOUCH_SCROLL and 2 is
     * SCROLL_STATE_FLING.
     */
    private int scrollState;
    private final boolean headerFixed;
    private boolean refreshModeOpen;
    private ViewGroup headerView;
    private TextView statusText;
    private TextView timeText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private ViewGroup footerView;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private OnMoreListener moreListener;
    private OnRefreshListener refreshListener;
    /**
     * The caller's scroll listener; the list itself stays registered and forwards every event to
     * this one.
     */
    private AbsListView.OnScrollListener scrollListener;
    private static final String TAG = IosRefreshListView.class.getSimpleName();
    private boolean footerEnabled;
    /**
     * First visible position from the latest onScroll, counting the header.
     */
    private int curSelection;
    /**
     * When true, setLastUpdatedTime adds an extra notice in front of its label; prepareForRefresh
     * clears it.
     */
    private boolean first;

    /**
     * All three constructors set the same defaults and then build the header and footer through
     * initHeader.
     */
    public IosRefreshListView(Context context) {
        super(context);
        this.headerFixed = false;
        this.refreshModeOpen = true;
        this.headerView = null;
        this.statusText = null;
        this.timeText = null;
        this.arrowImage = null;
        this.progressBar = null;
        this.footerView = null;
        this.flipUpAnimation = null;
        this.flipDownAnimation = null;
        this.moreListener = null;
        this.refreshListener = null;
        this.scrollListener = null;
        this.headerState = 1;
        this.moreState = 6;
        this.footerReady = true;
        this.footerEnabled = true;
        this.curSelection = 1;
        this.first = false;
        this.initHeader();
    }

    public IosRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.headerFixed = false;
        this.refreshModeOpen = true;
        this.headerView = null;
        this.statusText = null;
        this.timeText = null;
        this.arrowImage = null;
        this.progressBar = null;
        this.footerView = null;
        this.flipUpAnimation = null;
        this.flipDownAnimation = null;
        this.moreListener = null;
        this.refreshListener = null;
        this.scrollListener = null;
        this.headerState = 1;
        this.moreState = 6;
        this.footerReady = true;
        this.footerEnabled = true;
        this.curSelection = 1;
        this.first = false;
        this.initHeader();
    }

    public IosRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.headerFixed = false;
        this.refreshModeOpen = true;
        this.headerView = null;
        this.statusText = null;
        this.timeText = null;
        this.arrowImage = null;
        this.progressBar = null;
        this.footerView = null;
        this.flipUpAnimation = null;
        this.flipDownAnimation = null;
        this.moreListener = null;
        this.refreshListener = null;
        this.scrollListener = null;
        this.headerState = 1;
        this.moreState = 6;
        this.footerReady = true;
        this.footerEnabled = true;
        this.curSelection = 1;
        this.first = false;
        this.initHeader();
    }

    /**
     * Turning refresh off removes the header from the list; turning it back on only sets the flag.
     */
    public void setRefreshModeOpen(boolean open) {
        this.refreshModeOpen = open;
        if(!open) {
            this.removeHeaderView(this.headerView);
        }

    }

    /**
     * The header is item 0, so selecting 1 starts the list with the header just out of view.
     */
    protected void onAttachedToWindow() {
        if(this.refreshModeOpen) {
            this.setSelection(1);
        }
        super.onAttachedToWindow();
    }

    /**
     * The caller's listener is stored rather than registered, so this list stays the registered
     * scroll listener and forwards events to it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Resets the header's top padding to its inflated value, undoing any growth from a drag.
     */
    private void updateHeaderPadding() {
        this.headerView.setPadding(this.headerView.getPaddingLeft(), this.headerPaddingTop, this.headerView.getPaddingRight(), this.headerView.getPaddingBottom());
    }

    /**
     * Inflated with this list as parent only for layout params, then added as a footer if enabled;
     * moreState goes back to 6.
     */
    private void addFooter() {
        this.footerView = (ViewGroup)ContextUtil.getLayoutInflater(this.getContext()).inflate(R.layout.ui_ios_listview_footer, this, false);
        this.moreState = 6;
        this.footerReady = true;
        if(this.footerEnabled) {
            this.addFooterView(this.footerView);
        }

    }

    /**
     * Depends on how far the list reaches: a last visible position below 20 hides and removes the
     * footer, and one above 20 keeps it with the given text and no progress bar. Exactly 20, or no
     * adapter, changes nothing.
     */
    public void setFootViewStopLoad(String text) {
        if(this.getAdapter() != null && this.getLastVisiblePosition() < 20) {
            this.footerView.setVisibility(View.GONE);
            this.removeFooterView(this.footerView);
        }

        if(this.getAdapter() != null && this.getLastVisiblePosition() > 20) {
            TextView loadMoreText = (TextView)this.footerView.findViewById(R.id.tv_loadmore_text);
            loadMoreText.setText(text);
            loadMoreText.setClickable(false);
            this.footerView.findViewById(R.id.footer_progress).setVisibility(View.GONE);
        }

    }

    /**
     * Showing builds the footer on first use or re-adds the existing view; hiding removes it if it
     * exists.
     */
    public void footerViewVisible(boolean visible) {
        if(visible) {
            if(this.footerView == null) {
                this.addFooter();
            } else {
                this.addFooterView(this.footerView);
            }
        } else if(this.footerView != null) {
            this.removeFooterView(this.footerView);
        }

    }

    public void setHeader() {
    }

    /**
     * Builds the arrow animations and the header, records the header's base padding and height,
     * then adds header and footer. Both are added before any adapter, so the header is position 0.
     * The list registers itself through super because the override here only stores caller
     * listeners.
     */
    private void initHeader() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so each animation turns the arrow 180° about its
        // centre in 250 ms; setFillAfter keeps the arrow in its end position.
        this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        this.flipUpAnimation.setInterpolator(new LinearInterpolator());
        this.flipUpAnimation.setDuration(250L);
        this.flipUpAnimation.setFillAfter(true);
        this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        this.flipDownAnimation.setInterpolator(new LinearInterpolator());
        this.flipDownAnimation.setDuration(250L);
        this.flipDownAnimation.setFillAfter(true);
        this.headerView = (ViewGroup)ContextUtil.getLayoutInflater(this.getContext()).inflate(R.layout.ui_ios_listview_header, this, false);
        this.statusText = (TextView)this.headerView.findViewById(R.id.refresh_text);
        this.timeText = (TextView)this.headerView.findViewById(R.id.refresh_time);
        this.arrowImage = (ImageView)this.headerView.findViewById(R.id.refresh_image);
        this.progressBar = (ProgressBar)this.headerView.findViewById(R.id.refresh_progress);
        this.headerPaddingTop = this.headerView.getPaddingTop();
        this.updateHeaderPadding();
        this.headerHeight = ContextUtil.getViewHeight(this.headerView);
        this.headerState = 1;
        this.addHeaderView(this.headerView);
        this.addFooter();
        super.setOnScrollListener(this);
    }

    /**
     * Shows only the time when getTimeMMDD gives the same day string for now and for time;
     * otherwise it shows that day string followed by the time.
     */
    public void setLastUpdatedTime(long time) {
        String text = "";
        if(this.first) {
            text = "您之前未访问此分类,";
        }

        text = text + "更新时间为：";
        Long now = Long.valueOf(System.currentTimeMillis());
        String today = DataTypeUtils.getTimeMMDD(now);
        String updateDay = DataTypeUtils.getTimeMMDD(time);
        if(today != null && today.equals(updateDay)) {
            text = text + DataTypeUtils.getTimeHHMM(time);
        } else {
            text = text + updateDay;
            text = text + " " + DataTypeUtils.getTimeHHMM(time);
        }

        this.timeText.setText(text);
    }

    public int getCurSelection() {
        return this.curSelection;
    }

    /**
     * Does nothing while already in state 1; otherwise restores the padding, arrow and text and
     * hides the progress bar.
     */
    private void resetHeader() {
        if(this.headerState != 1) {
            this.headerState = 1;
            this.updateHeaderPadding();
            this.statusText.setText("向下拉刷新");
            this.arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
            this.arrowImage.clearAnimation();
            this.arrowImage.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Enters state 4 without touching the header views, which stops pull handling in onTouchEvent
     * and onScroll until onRefreshComplete.
     */
    public void setHeaderGone() {
        this.headerState = 4;
    }

    /**
     * Shows the progress bar in place of the arrow and enters state 4, so drags and scrolls leave
     * the header alone while the refresh runs.
     */
    public void prepareForRefresh() {
        this.updateHeaderPadding();
        this.arrowImage.setVisibility(View.GONE);
        this.arrowImage.setImageDrawable(null);
        this.progressBar.setVisibility(View.VISIBLE);
        this.statusText.setText("正在刷新");
        this.headerState = 4;
        this.first = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.moreListener = listener;
    }

    public void onRefresh() {
        ULog.d(TAG, "onRefresh");
        if(this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }

    }

    /**
     * Sets the time label first, so it is current when the header comes back.
     */
    public void onRefreshComplete(long time) {
        this.setLastUpdatedTime(time);
        this.onRefreshComplete();
    }

    /**
     * Returns the header to state 1 and scrolls it back out of view by selecting position 1.
     */
    public void onRefreshComplete() {
        ULog.d(TAG, "onRefreshComplete");
        this.resetHeader();
        if(this.headerView != null && this.refreshModeOpen) {
            this.invalidateViews();
            this.setSelection(1);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        int y = (int)event.getY();
        switch(event.getAction()) {
        // ACTION_DOWN records the start Y, then falls through to the break it shares with
        // ACTION_CANCEL.
        case 0:
            this.touchStartY = y;
        case 3:
        default:
            break;
        // ACTION_UP re-enables the scroll bars a drag may have turned off. With the header in view
        // and no refresh running, state 3 starts a refresh and any other state snaps the header
        // away.
        case 1:
            if(!this.isVerticalScrollBarEnabled()) {
                this.setVerticalScrollBarEnabled(true);
            }

            if(this.getFirstVisiblePosition() == 0 && this.headerState != 4 && this.refreshModeOpen) {
                if(this.headerState == 3) {
                    this.headerState = 4;
                    this.prepareForRefresh();
                    this.onRefresh();
                } else {
                    this.resetHeader();
                    this.setSelection(1);
                }
            }
            break;
        // ACTION_MOVE reads the pointer count and the per-pointer historical Y values by
        // reflection. If getPointerCount is missing, one pointer is used; if the two-argument
        // getHistoricalY is missing, the single-argument one is used.
        case 2:
            if(this.refreshModeOpen && this.headerView != null) {
                int historySize = event.getHistorySize();
                int pointerCount = 1;

                try {
                    Method getPointerCount = MotionEvent.class.getMethod("getPointerCount", new Class[0]);
                    Object count = getPointerCount.invoke(event, new Object[0]);
                    pointerCount = ((Integer)count).intValue();
                } catch (NoSuchMethodException e) {
                    pointerCount = 1;
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch (IllegalAccessException e) {
                    System.err.println("unexpected " + e);
                } catch (InvocationTargetException e) {
                    System.err.println("unexpected " + e);
                }

                for(int historyPos = 0; historyPos < historySize; ++historyPos) {
                    for(int pointer = 0; pointer < pointerCount; ++pointer) {
                        if(this.headerState == 3 || this.headerState == 2) {
                            if(this.isVerticalFadingEdgeEnabled()) {
                                this.setVerticalScrollBarEnabled(false);
                            }

                            int historicalY = 0;

                            try {
                                Method getHistoricalY = MotionEvent.class.getMethod("getHistoricalY", new Class[]{Integer.TYPE, Integer.TYPE});
                                Object value = getHistoricalY.invoke(event, new Object[]{Integer.valueOf(pointer), Integer.valueOf(historyPos)});
                                historicalY = ((Float)value).intValue();
                            } catch (NoSuchMethodException e) {
                                historicalY = (int)event.getHistoricalY(historyPos);
                            } catch (IllegalArgumentException e) {
                                throw e;
                            } catch (IllegalAccessException e) {
                                System.err.println("unexpected " + e);
                            } catch (InvocationTargetException e) {
                                System.err.println("unexpected " + e);
                            }

                            // Padding follows 1/1.7 of the finger travel beyond one header height
                            // and never drops below the base. From start Y 100 to 400 with header
                            // height 60 it is (400 − 100 − 60) / 1.7 ≈ 141 px; the last historical
                            // sample sets the final value.
                            int paddingTop = (int)(((double)historicalY - (double)this.touchStartY - (double)this.headerHeight) / 1.7D);
                            if(paddingTop < this.headerPaddingTop) {
                                paddingTop = this.headerPaddingTop;
                            }

                            this.headerView.setPadding(this.headerView.getPaddingLeft(), paddingTop, this.headerView.getPaddingRight(), this.headerView.getPaddingBottom());
                        }
                    }
                }
            }
        }

        // Every event still reaches ListView, so normal scrolling keeps working.
        return super.onTouchEvent(event);
    }

    /**
     * Call after a load finishes, so onScroll may ask for more again.
     */
    public void onMoreLoadComp() {
        this.moreState = 6;
    }

    public void onMoreStop() {
        this.moreState = 5;
        this.setFootViewStopLoad("");
    }

    public void onMoreStop(String text) {
        this.moreState = 5;
        this.setFootViewStopLoad(text);
    }

    /**
     * moreState is not changed here, so onMore runs on every scroll callback that reaches within
     * one item of the end until onMoreStop; listeners must cope with repeated calls.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.curSelection = firstVisibleItem;
        if(this.getAdapter() != null && this.moreState != 5 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            ULog.d(TAG, "check right");
            if(this.moreListener != null) {
                this.moreListener.onMore();
            }
        }

        // During a touch scroll with the header on screen, a header bottom past headerHeight + 40
        // px arms a refresh (state 3, arrow flips up). Below that it disarms (state 2, arrow flips
        // back unless coming from state 1), and exactly on the line nothing changes. With the
        // header off screen it resets, and a fling that reaches the top is stopped at position 1.
        if(this.scrollState == 1 && this.headerState != 4 && this.headerView != null) {
            if(firstVisibleItem == 0) {
                this.arrowImage.setVisibility(View.VISIBLE);
                if(this.headerView.getBottom() > this.headerHeight + 40 && this.headerState != 3) {
                    this.statusText.setText("松手刷新");
                    this.arrowImage.clearAnimation();
                    this.arrowImage.startAnimation(this.flipUpAnimation);
                    this.headerState = 3;
                } else if(this.headerView.getBottom() < this.headerHeight + 40 && this.headerState != 2) {
                    this.statusText.setText("下拉刷新");
                    if(this.headerState != 1) {
                        this.arrowImage.clearAnimation();
                        this.arrowImage.startAnimation(this.flipDownAnimation);
                    }

                    this.headerState = 2;
                }
            } else {
                this.arrowImage.setVisibility(View.GONE);
                this.resetHeader();
            }
        } else if(this.scrollState == 2 && firstVisibleItem == 0 && this.headerState != 4 && this.refreshModeOpen) {
            this.setSelection(1);
        }

        if(this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    /**
     * Recorded for onScroll, which handles touch scrolling and flinging differently.
     */
    public void onScrollStateChanged(AbsListView view, int state) {
        this.scrollState = state;
        if(this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, state);
        }

    }

    /**
     * Any exception from the default detach is swallowed.
     */
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            ;
        }

    }

    public boolean isFirst() {
        return this.first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * Called from onScroll near the end of the list while moreState is not 5.
     */
    public interface OnMoreListener {
        void onMore();
    }

    /**
     * Called from onRefresh when a drag is released in state 3.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
