/*
 * Draws a bar under a ViewPager that marks the current page and slides with each scroll offset,
 * and can fade the bar out once paging stops. setViewPager makes the indicator the pager's page
 * change listener, and it forwards every callback to a listener set through
 * setOnPageChangeListener. Fading is a runnable posted every 30 ms that lowers the paint alpha by
 * fadeBy until it reaches 0; scrolling cancels it and restores full alpha.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.u17.comic.phone.comic68471.R;

/**
 * ViewPager 下方的下划线指示器(ViewPagerIndicator 风格)：
 * 在当前页对应的位置画一条线，随滑动移动，可选择停止滑动后渐隐。
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private static final int FADE_FRAME_MS = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean fades;
	private int fadeDelay;
	private int fadeLength;
	private int fadeBy;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!fades) {
				return;
			}
			// One fade step, floored at 0, that reposts itself until the bar is transparent; it
			// stops at once when fades is off.
			int alpha = Math.max(paint.getAlpha() - fadeBy, 0);
			paint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME_MS);
			}
		}
	};

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor the styled attributes are skipped and the paint keeps its defaults.
		if (isInEditMode()) {
			return;
		}
		final Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator, defStyle, 0);
		setFades(a.getBoolean(R.styleable.UnderlinePageIndicator_fades,
				res.getBoolean(R.bool.default_underline_indicator_fades)));
		// Paint.setColor also takes its alpha from the color, so the bar's opacity is reset here.
		setSelectedColor(a.getColor(R.styleable.UnderlinePageIndicator_selectedColor,
				res.getColor(R.color.default_underline_indicator_selected_color)));
		setFadeDelay(a.getInteger(R.styleable.UnderlinePageIndicator_fadeDelay,
				res.getInteger(R.integer.default_underline_indicator_fade_delay)));
		setFadeLength(a.getInteger(R.styleable.UnderlinePageIndicator_fadeLength,
				res.getInteger(R.integer.default_underline_indicator_fade_length)));
		Drawable background = a.getDrawable(R.styleable.UnderlinePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	/**
	 * 设置停止滑动后下划线是否渐隐
	 */
	public void setFades(boolean fades) {
		if (fades != this.fades) {
			this.fades = fades;
			if (fades) {
				post(fadeRunnable);
			} else {
				removeCallbacks(fadeRunnable);
				paint.setAlpha(0xFF);
				invalidate();
			}
		}
	}

	public void setFadeDelay(int fadeDelay) {
		this.fadeDelay = fadeDelay;
	}

	public void setFadeLength(int fadeLength) {
		this.fadeLength = fadeLength;
		// Example: a fadeLength of 400 gives 400 / 30 = 13 steps and fadeBy 255 / 13 = 19, so
		// alpha reaches 0 on the 14th frame, about 420 ms; lengths under 30 fade in one frame.
		fadeBy = 0xFF / Math.max(fadeLength / FADE_FRAME_MS, 1);
	}

	public void setSelectedColor(int selectedColor) {
		paint.setColor(selectedColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		final int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// If the adapter has shrunk below the stored page, the indicator snaps to the last page
		// and draws on the next pass, which setCurrentItem requests.
		if (currentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}
		final int paddingLeft = getPaddingLeft();
		// Example: 300 px of content over 3 pages gives 100 px per page; page 1 at offset 0.5
		// draws from 150 to 250.
		final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
		final float left = paddingLeft + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// This replaces any listener already on the pager, so other code should register through
		// setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
		invalidate();
		post(new Runnable() {
			@Override
			public void run() {
				if (fades) {
					post(fadeRunnable);
				}
			}
		});
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		if (fades) {
			// While the page is off its rest position the bar stays fully opaque; once it settles
			// at offset 0 and the user is not dragging, fading starts again after fadeDelay.
			if (positionOffsetPixels > 0) {
				removeCallbacks(fadeRunnable);
				paint.setAlpha(0xFF);
			} else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				postDelayed(fadeRunnable, fadeDelay);
			}
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only in the idle state, as after a jump with no scroll, is the position set here; during
		// a scroll onPageScrolled tracks it. Calling fadeRunnable directly performs one fade step
		// right away.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
			fadeRunnable.run();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}
}
