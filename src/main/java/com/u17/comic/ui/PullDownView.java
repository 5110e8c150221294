/*
 * Wraps a ListView laid out inside this RelativeLayout with a pull-to-refresh header and a
 * load-more footer, and reports both through OnRefreshListener. init must run first, because it
 * finds the list and header by ID and adds the footer, and most other methods dereference those
 * views. A touch listener on the list turns the finger's position into a negative scroll of this
 * layout and moves the state between PULL_NORMAL, PULL_DOWN and PULL_RELEASE. Lifting the finger
 * either animates back or, once past the header height, starts a head refresh. Scrolls are
 * animated by a Scroller read in computeScroll, and notifyRefreshComplete ends either kind of
 * refresh.
 */
package com.u17.comic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;

import java.util.Date;

public class PullDownView extends RelativeLayout {

	/**
	 * setState skips repeated states and reports each change to stateListener.
	 */
	enum PullState {
		PULL_NORMAL, PULL_DOWN, PULL_RELEASE, PULL_REFRESHING, MORE_REFRESHING
	}

	ListView listView = null;
	HeaderView headerView = null;
	PullState state = PullState.PULL_NORMAL;
	View footerView = null;

	Scroller scroller = null;
	LoadMoreTask loadMoreTask = null;

	OnRefreshListener refreshListener = null;

	private PullStateListener stateListener = null;

	ScrollStateHandler scrollStateHandler = null;

	OnItemClickListener itemClickListener = null;
	OnItemLongClickListener itemLongClickListener = null;
	private PullDownCallback pullDownCallback = null;
	private ReleaseCallback releaseCallback = null;
	
	/**
	 * Pointer followed by the pull gesture, taken from the first finger on ACTION_DOWN; -1 means
	 * no pointer is tracked.
	 */
	int activePointerId = -1;

	int touchSlop = 0;

	/**
	 * Set once the finger has moved past touchSlop; until then ACTION_MOVE does not scroll this
	 * layout. Reset on ACTION_UP or ACTION_CANCEL.
	 */
	boolean pulling = false;

	/**
	 * When headCanUse is false the touch listener returns at once, so pulling does nothing;
	 * footCanUse gates load-more and upward drags.
	 */
	boolean headCanUse = true;
	boolean footCanUse = true;

	/**
	 * Header texts indexed by state: 0 for PULL_DOWN, 1 for PULL_RELEASE, 2 for PULL_REFRESHING;
	 * created in init.
	 */
	private String[] statusTexts;
	private String lastUpdatePrefix;


	/**
	 * Installed only by SetFooterCanUse(true); starts a footer refresh when scrolling stops with
	 * the last row, which is the footer, fully in view.
	 */
	private AbsListView.OnScrollListener footerScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listview, int state) {
			if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (refreshListener == null) {
					return;
				}

				// The not-loading check stops a second load-more request while one is still
				// running.
				if (footCanUse && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !isFooterLoading()) {
					// Example with a list scrollY of 0: height 800 and last child bottom 790 give
					// 0 >= -10, so the footer counts as fully shown.
					if (listview.getLastVisiblePosition() == listview
							.getCount() - 1
							&& listview.getScrollY() >= listview.getChildAt(
							listview.getChildCount() - 1).getBottom()
							- listview.getHeight()) {
						// State is set before the listener runs, so a refresh that the listener
						// finishes synchronously through notifyRefreshComplete is not overwritten
						// afterwards.
						setState(PullState.MORE_REFRESHING);
						setFooterLoading(true);
						refreshListener.onRefresh(OnRefreshListener.TRefreshKind.EFooterRefresh);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView listview, int firstVisiblePosition,
				int visibleItemCount, int totalItemCount) {
		}

	};

	private PullDownView innerPullDownView = null;

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listView, int state) {
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * Observes raw touches on the list but always returns false, so the list keeps its own
	 * scrolling and clicks.
	 */
	private final OnTouchListener touchListener = new OnTouchListener() {

		private static final float MOVE_FACTOR = 0.7f;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			ListView listView = (ListView) view;
			if (!headCanUse) {
				return false;
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				// In PULL_NORMAL these checks exit early when the list has no rows, the touch
				// lands above the first row, or the first row is not flush with the top;
				// activePointerId is already set either way.
				if (state == PullState.PULL_NORMAL) {
					int y = (int) event.getY();
					int childCount = listView.getChildCount();
					if (childCount == 0) {
						return false;
					}

					if (listView.getFirstVisiblePosition() == 0) {
						int top = listView.getChildAt(0).getTop();
						if (y < top) {
							return false;
						}
					}

					View childView = listView.getChildAt(0);
					if (childView.getTop() != 0
							|| listView.getFirstVisiblePosition() != 0) {
						return false;
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				doMovement(event);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting in PULL_DOWN animates back to 0; in PULL_RELEASE it keeps the header
				// shown and refreshes.
				if (state == PullState.PULL_DOWN) {
					scrollBackToTop();
				} else if (state == PullState.PULL_RELEASE) {
					releaseToRefresh();
				}
				activePointerId = -1;
				pulling = false;
				break;

			// Only the tracked finger ending the gesture counts; lifting another finger during
			// multi-touch leaves the pull going.
			case MotionEvent.ACTION_POINTER_UP:
				int pointerIndex = event.getActionIndex();
				int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					if (state == PullState.PULL_DOWN) {
						scrollBackToTop();
					} else if (state == PullState.PULL_RELEASE) {
						releaseToRefresh();
					}
					activePointerId = -1;
				}
				break;
			}

			return false;
		}

		// Scrolls to leave the header in view, then starts a head refresh unless one is already
		// running, so repeated releases don't fire onRefresh twice.
		private void releaseToRefresh() {
			scrollReleaseToMore();
			if (refreshListener != null
					&& state != PullState.PULL_REFRESHING) {
				setState(PullState.PULL_REFRESHING);
				refreshListener.onRefresh(OnRefreshListener.TRefreshKind.EHeadRefresh);
			}
		}

		private void doMovement(MotionEvent event) {

			int pointerIndex = event.findPointerIndex(activePointerId);
			// the tracked pointer is gone
			if (pointerIndex < 0) {
				return;
			}

			// moveLen is the finger's y within the list scaled by 0.7, not a delta; e.g. y = 200
			// gives 140, and scrollTo(0, -140) shifts the content 140px down.
			int moveLen = (int) (event.getY(pointerIndex) * MOVE_FACTOR);

			if (pulling) {

				/** When releasing means scroll up */
				if (state == PullState.PULL_RELEASE) {
					// In PULL_RELEASE a negative moveLen scrolls only while it stays above
					// -releaseHeight; with the default releaseHeight of 0 it is ignored.
					if (moveLen >= 0 || -moveLen < releaseHeight) // Touching top
					{
						scrollTo(0, -moveLen);
					} else {
						// Do nothing
					}
				} else {
					if (moveLen >= 0) {
						scrollTo(0, -moveLen);
					} else {
						// Negative positions push the layout up only when the footer is enabled.
						if (footCanUse) {
							scrollTo(0, -moveLen);
						}
					}
				}

			} else // not pulling
			{
				// With touchSlop 16 and whole-pixel y, pulling starts at y = 25 (25 * 0.7 = 17.5,
				// truncated to 17); scrolling begins on the following move.
				if (moveLen >= 0 && Math.abs(moveLen) > touchSlop) {
					pulling = true;
				}
			}

			/** according to the offset of MotionEvent, decide its state. */
			if ((state == PullState.PULL_NORMAL && (-getScrollY()) > headerView
					.getHeight())
					|| (state == PullState.PULL_DOWN
							&& -getScrollY() > headerView.getHeight())) // need
																		// release
			{
				// Example: with a 120px header, a scrollY of -140 gives 140 > 120 and the state
				// becomes PULL_RELEASE; falling back under 120 turns it into PULL_DOWN.
				// PULL_NORMAL goes straight to PULL_RELEASE here.
				setState(PullState.PULL_RELEASE);
			} else if (state == PullState.PULL_RELEASE
					&& -getScrollY() < headerView.getHeight()) {
				setState(PullState.PULL_DOWN);
			}

		}

	};

	/**
	 * Upward limit in px for dragging while in PULL_RELEASE; set by setPullReleaseHeight.
	 */
	int releaseHeight = 0;

	/**
	 * Once the footer exists and the adapter view holds at least two items, the position is
	 * shifted past the list's header rows; e.g. with one header from setHeader(true), tapping the
	 * first data row at 1 reports 0.
	 */
	private final AdapterView.OnItemClickListener innerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int location, long id) {
			if (itemClickListener != null) {
				if (footerView != null && adapter.getCount() >= 2) {
					itemClickListener.onItemClick(adapter, view, location - listView.getHeaderViewsCount(),
							id);
				} else {
					itemClickListener.onItemClick(adapter, view, location, id);
				}
			}
		}

	};

	/**
	 * Uses the same position offset as innerItemClickListener, and returns false when no listener
	 * is set so the long press is not consumed.
	 */
	private final AdapterView.OnItemLongClickListener innerItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view,
				int location, long id) {
			if (itemLongClickListener != null) {
				if (footerView != null && adapter.getCount() >= 2) {
					return itemLongClickListener.onItemLongClick(adapter, view,
							location - listView.getHeaderViewsCount(), id);
				} else {
					return itemLongClickListener.onItemLongClick(adapter, view,
							location, id);
				}

			}
			return false;
		}

	};

	private final PullStateListener headerUpdater = new HeaderUpdater();

	/**
	 * Changes the pull-down text both on screen and in statusTexts[0], so later PULL_DOWN states
	 * show it too; statusTexts is null until init.
	 */
	public void SetHeadTitle(String title){
		TextView statusInfo = (TextView)this.findViewById(R.id.status_info);
		if(statusInfo != null){
			statusInfo.setText(title);
			statusTexts[0] = title;
		}
		
	}
	public void isShowUpdateTime(boolean isShow){
		TextView statusInfo = (TextView)this.findViewById(R.id.last_update);
		if(statusInfo != null){
			statusInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	
	public PullDownView(Context context) {
		super(context);

		scroller = new Scroller(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}
	
	public ListView getListView(){
		return listView;
	}

	public void setAdapter(ListAdapter adapter){
		listView.setAdapter(adapter);
	}
	
	public ListAdapter getAdapter(){
		return listView.getAdapter();
	}

	/**
	 * Ends either refresh kind: it resets the state, stamps the header with the current time,
	 * animates back to 0 and hides the footer progress. Needs init, because headerView is looked
	 * up there.
	 */
	public void notifyRefreshComplete() {
		setState(PullState.PULL_NORMAL);
		TextView lastUpdate = (TextView) headerView
				.findViewById(R.id.last_update);
		lastUpdate.setText(lastUpdatePrefix
				+ (new Date()).toLocaleString());
		scrollBackToTop();
		setFooterLoading(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;

	}

	public void setPullDownViewOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setPullDownViewOnItemLongClickListener(OnItemLongClickListener listener){
		itemLongClickListener = listener;
	}

	public void SetHeadCanUse(boolean bl){
		headCanUse = bl;
	}

	/**
	 * Replaces the list's single scroll listener: true installs footerScrollListener, false clears
	 * it, and either choice drops the scrollListener set in init.
	 */
	public void SetFooterCanUse(boolean bl){
		footCanUse = bl;

		if (footCanUse) {
			listView.setOnScrollListener(footerScrollListener);
		} else {
			listView.setOnScrollListener(null);
		}
	}

	/**
	 * Posted to the list's queue so the selection, at the adapter's item count, runs after the
	 * current work.
	 */
	public void MoveScrollViewToEnd(){
		if(listView != null){
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.setSelection(listView.getAdapter().getCount());
				}
			},0);
		}
	}

	/**
	 * Must be called once the children exist, before any method that touches listView, headerView
	 * or footerView; showDiver false removes the list divider.
	 */
	public void init(boolean showDiver) {
		innerPullDownView = (PullDownView) this
				.findViewById(R.id.pull_down_view);
		listView = (ListView) this.findViewById(R.id.pull_down_listview);
		headerView = (HeaderView) this.findViewById(R.id.pull_down_headerview);

		listView.setOnScrollListener(scrollListener);
		listView.setOnTouchListener(touchListener);
		listView.setOnItemClickListener(innerItemClickListener);
		listView.setOnItemLongClickListener(innerItemLongClickListener);
		listView.setFastScrollEnabled(false);
        
		if(!showDiver){
			listView.setDivider(null);
		}
		
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);

		// init text
		statusTexts = new String[] { "下拉刷新", "松开刷新", "正在刷新"};

		// init text
		lastUpdatePrefix = new String("最新更新");
		// touch slop

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Header updates are wired here, so a setState before init changes state without updating
		// any view.
		stateListener = headerUpdater;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The footer is inflated without a parent, added to the list, then hidden until a footer
		// refresh starts.
		View footer = inflater.inflate(R.layout.footer_item, null);
		footerView = footer;
		listView.addFooterView(footer);
		setFooterLoading(false);
	}

	/**
	 * Adds one header row per call; click positions passed to listeners are shifted by the header
	 * count.
	 */
	public void setHeader(boolean add) {
		if (add) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View header = inflater.inflate(
					R.layout.activity_reply_title_list_item, null);
			listView.addHeaderView(header);
		}
	}
	
	public void setHeadGradualVisibility(int visibility){
		headerView.setVisibility(visibility);
	}

	/**
	 * Loading means both the footer's progress bar and its text are visible, as
	 * setFooterLoading(true) leaves them.
	 */
	private boolean isFooterLoading() {
		return footerView != null
				&& footerView.findViewById(R.id.refresh_progress).getVisibility() == View.VISIBLE
				&& footerView.findViewById(R.id.textView_obtain_more).getVisibility() == View.VISIBLE;
	}

	private void setFooterLoading(boolean isLoading) {
		if (footerView != null) {
			if (isLoading) {
				footerView.findViewById(R.id.refresh_progress).setVisibility(
						View.VISIBLE);
				footerView.findViewById(R.id.textView_obtain_more)
						.setVisibility(View.VISIBLE);

				// Posted so that selecting the last row, the footer, happens after the visibility
				// change and brings the loading footer into view.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (listView != null) {
							listView.setSelection(listView.getCount() - 1);
						}
					}
				}, 0);
			} else {
				footerView.findViewById(R.id.refresh_progress).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.textView_obtain_more)
						.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Animates over 800 ms from the current scrollY by -scrollY, ending at 0; invalidate leads to
	 * computeScroll, which drives the animation.
	 */
	final void scrollBackToTop() {
		int currY = getScrollY();
		scroller.startScroll(0, currY, 0, -currY, 800);
		invalidate();
	}

	/**
	 * The first child of headerView is passed as the header, and HeaderUpdater looks up its texts
	 * inside it.
	 */
	private void setState(PullState newState) {
		if (state == newState) {
			return;
		}
		if (state == PullState.PULL_NORMAL && newState == PullState.PULL_DOWN) {
			if (pullDownCallback != null) {
			}
		} else if (state == PullState.PULL_DOWN
				&& newState == PullState.PULL_NORMAL) {
			if (releaseCallback != null) {
			}
		}
		state = newState;
		if (stateListener != null) {
			stateListener.onStateChanged(headerView.getChildAt(0), footerView,
					state);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		return super.dispatchTouchEvent(me);
	}

	/**
	 * Animates to -headerHeight so the header stays shown while refreshing; e.g. from -200 with a
	 * 120px header, dy = -120 + 200 = 80.
	 */
	private void scrollReleaseToMore() {
		int headerHeight = headerView.getHeight();
		// At density 2.0 this gives (int) 120.5 = 120 px.
		if (headerHeight == 0) {
			// header not laid out yet: fall back to 60dp
			headerHeight = (int) (getContext().getResources().getDisplayMetrics().density * 60.0f + 0.5f);
		}
		int currY = getScrollY();
		scroller.startScroll(0, currY, 0, -headerHeight - currY, 800);
		invalidate();
	}

	/**
	 * Called during drawing; while the Scroller runs, each frame applies its position and
	 * invalidates again, and once it is done the call goes to the superclass.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// get offset of scroller, and then scroll
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else {
			super.computeScroll();
		}
	}

	public void setPullReleaseHeight(int height) {
		this.releaseHeight = height;
	}

	/**
	 * Updates the header and footer views when the pull state changes.
	 */
	private interface PullStateListener {
		void onStateChanged(View headerView, View footerView, PullState state);
	}

	/**
	 * Applies state changes to the header and footer; PULL_NORMAL leaves them untouched, so the
	 * reset in notifyRefreshComplete does not change the header text.
	 */
	private final class HeaderUpdater implements PullStateListener {

		private RotateAnimation flipUpAnimation;
		private RotateAnimation flipDownAnimation;

		{
			flipUpAnimation = new RotateAnimation(0, -180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipUpAnimation.setInterpolator(new LinearInterpolator());
			flipUpAnimation.setDuration(250);
			flipUpAnimation.setFillAfter(true);

			flipDownAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipDownAnimation.setInterpolator(new LinearInterpolator());
			flipDownAnimation.setDuration(250);
			flipDownAnimation.setFillAfter(true);
		}

		@Override
		public final void onStateChanged(View headerView, View footerView, PullState state) {
			TextView info = (TextView) headerView
					.findViewById(R.id.status_info);
			
			ProgressBar refresh = (ProgressBar) headerView
					.findViewById(R.id.refresh_progress);

			if (state == PullState.PULL_DOWN) {
				info.setText(statusTexts[0]);
				refresh.setVisibility(View.GONE);
			} else if (state == PullState.PULL_RELEASE) {
				info.setText(statusTexts[1]);
			} else if (state == PullState.PULL_REFRESHING) {
				info.setText(statusTexts[2]);
				refresh.setVisibility(View.VISIBLE);
				if (footerView != null) {
					footerView.setClickable(false);
				}
			} else if (state == PullState.MORE_REFRESHING) {
				// let loading component become visible.
				((ProgressBar) footerView.findViewById(R.id.refresh_progress))
						.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * the classes implements the interface will be notified when the head or
	 * foot view should update.
	 */

	public interface OnRefreshListener {
		/**
		 * Tells the listener which end triggered the refresh: the header pull or the footer
		 * load-more.
		 */
		public enum TRefreshKind {
			EHeadRefresh, EFooterRefresh
		}

		void onRefresh(TRefreshKind kind);
	}

	interface ScrollStateHandler {

	}

	private interface PullDownCallback {

	}

	private interface ReleaseCallback {

	}

	interface LoadMoreTask {

	}

	/**
	 * Receives positions already corrected for list header rows by innerItemClickListener.
	 */
	public interface OnItemClickListener {

		void onItemClick(AdapterView<?> adapter, View view, int location,
				long id);
	}
	
	public interface OnItemLongClickListener {

		boolean onItemLongClick(AdapterView<?> adapter, View view, int location,
				long id);
	}



}
