/*
 * A ListView that keeps a footer row at its bottom and asks a listener for more data when
 * scrolling nears the end. The constructors inflate the footer and make the view its own scroll
 * listener. onScroll shows the footer's content only when there are more rows than fit on screen,
 * then fires onMore once. It stays quiet until onMoreLoadComp or setEnableFooter resets loadState.
 * A caller's scroll listener receives only scroll-state changes, never onScroll.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

public class MoreListView extends ListView implements AbsListView.OnScrollListener{

	private static final String TAG = MoreListView.class.getSimpleName();

	private ViewGroup footerView = null;

	private OnMoreListener moreListener = null;

	private AbsListView.OnScrollListener scrollListener = null;

	// 6 = ready to load more, 5 = loading more
	private int loadState = 6;

	private boolean footerShown = false;

	private boolean enableFooter = true;
	
	private int visibleCount = 0;
	private ViewGroup footerContent = null;
	
	public interface OnMoreListener
	{
		public void onMore();
	}

	public MoreListView(Context context)
	{
		super(context);
		initFooter();
	}

	public MoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initFooter();
	}

	public MoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initFooter();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		// Kept here instead of passed to super, so this view stays the real scroll listener and
		// only forwards onScrollStateChanged.
		this.scrollListener = l;
	}

	public void setEnableFooter(boolean enable)
	{
		if (!enable)
		{
			// Hiding first clears footerShown, so the load-more check in onScroll can no longer
			// pass.
			setFooterVisiable(false);
		}
		
		loadState = 6;
		enableFooter = enable;
	}
	
	/**
	 * Only the inner content is toggled while the footer row stays in the list, and footerShown
	 * changes only when the visibility actually flips.
	 */
	public void setFooterVisiable(boolean bStatus)
	{
		if(bStatus)
		{
			if(footerContent.getVisibility() == View.GONE)
			{
				footerContent.setVisibility(View.VISIBLE);
				footerShown = true;
			}
		}
		else
		{
			if(footerContent.getVisibility() == View.VISIBLE)
			{
				footerContent.setVisibility(View.GONE);
				footerShown = false;
			}
		}
	}

	private void initFooter()
	{
		footerView = (ViewGroup) ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.ui_more_listview_footer, this, false);
		footerContent = (ViewGroup)footerView.findViewById(R.id.content);
		
		loadState = 6;
		addFooterView(footerView);
		setFooterDividersEnabled(false);
		// Calls super because the overridden setter would only store the listener.
		super.setOnScrollListener(this);
	}

	public void setOnMoreListener(OnMoreListener listener)
	{
		moreListener = listener;
	}

	/**
	 * Callers must call this after each load, or onMore never fires again.
	 */
	public void onMoreLoadComp()
	{
		loadState = 6;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int count, int totalItem)
	{
		ListAdapter adapter = getAdapter();
		
		if(enableFooter)
		{
			// totalItem includes the footer row: 10 rows plus footer gives 11, and with 8 visible
			// the footer is shown.
			if (totalItem > count)
			{
				setFooterVisiable(true);
			}
			else
			{
				this.setFooterVisiable(false);
			}
		}

		// With first 3, count 8 and total 11, 11 >= 10 triggers; setting loadState before the
		// callback stops further scroll events from repeating it.
		if (adapter != null && footerShown && loadState != 5 && firstVisibleItem + count >= totalItem - 1)
		{
			ULog.d(TAG, "check right");
			loadState = 5;
			if (moreListener != null)
				moreListener.onMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		try
		{
			super.onDetachedFromWindow();
		}
		catch (Exception e)
		{
			;
		}
	}
}
