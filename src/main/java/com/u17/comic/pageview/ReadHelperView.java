/*
 * Draws a guide over a tinted background that marks the tap zones for one of four reading styles.
 * Each style divides the view with lines at fixed fractions of its width and height. White labels
 * are centered in the zones for page turns, scrolling and the menu. setReadStyle stores the style
 * and invalidates, so the next onDraw repaints with the new layout.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.u17.core.util.ContextUtil;

public class ReadHelperView extends View {

	/**
	 * Style codes for setReadStyle; any other value draws only the background.
	 */
	public final static int READ_SCROLL_HOR = 1;
	public final static int READ_SCROLL_VER = 2;
	public final static int READ_NORMAL_HOR = 3;
	public final static int READ_NORMAL_VER = 4;

	/**
	 * Line width in raw pixels, not dip. Half of it offsets line ends and label positions so that
	 * crossing lines meet.
	 */
	private float strokeWidth;

	private float menuTextSize;

	private float smallTextSize;

	private int readStyle = READ_SCROLL_HOR;

	public ReadHelperView(Context context) {
		super(context);
		initSizes();
	}

	public ReadHelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes();
	}

	public ReadHelperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setReadStyle(int readStyle) {
		this.readStyle = readStyle;
		invalidate();
	}

	private void initSizes() {
		strokeWidth = 10;
		// 30 dip for the central menu label and 22 dip for the other labels, converted to pixels
		// for the current screen.
		menuTextSize = ContextUtil.dip2px(getContext(), 30);
		smallTextSize = ContextUtil.dip2px(getContext(), 22);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor("#cc668811"));
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#aa323232"));
		paint.setStrokeWidth(strokeWidth);

		// Width and height are ints, so fractions such as width / 4 truncate before the float
		// stroke offsets are added; a 481 px width puts the first line at x = 120.
		int width = getWidth();
		int height = getHeight();
		if (readStyle == READ_NORMAL_VER) {
			// Views narrower than 400 px switch to 25 and 18 dip. The new sizes are written to the
			// fields, so they stay for later draws.
			if (width < 400) {
				menuTextSize = ContextUtil.dip2px(getContext(), 25);
				smallTextSize = ContextUtil.dip2px(getContext(), 18);
			}
			 // 四点划线
			 canvas.drawLine(width / 4, 0, width / 4, height, paint);
			 // A vertical line at one quarter of the width, two horizontal lines at 3/8 and 5/8 of
			 // the height, and a closing vertical at three quarters box in the middle zone. On a
			 // 480 by 800 view they fall at x = 120, y = 300 and 500, and x = 360.
			 canvas.drawLine(width / 4 + strokeWidth / 2, height * 3 / 8, width *
			 3 / 4 + strokeWidth / 2,
			 height * 3 / 8, paint);
			 canvas.drawLine(width / 4 + strokeWidth / 2, height * 5 / 8, width *
			 3 / 4 + strokeWidth / 2,
			 height * 5 / 8, paint);
			 canvas.drawLine(width * 3 / 4, height * 3 / 8 + strokeWidth / 2,
			 width * 3 / 4,
			 height * 5 / 8 - strokeWidth / 2, paint);

			 paint.setColor(Color.WHITE);
			 paint.setTextSize(smallTextSize);
			 float wordWidth = paint.measureText("上一页");
			 // Previous-page text is centered in the left quarter, next-page text in the right
			 // quarter, and menu text across the whole width, all on the vertical midline as
			 // baseline.
			 canvas.drawText("上一页", (width / 4 - wordWidth) / 2 - strokeWidth / 2,
			 height / 2, paint);
			 paint.setTextSize(menuTextSize);
			 wordWidth = paint.measureText("菜单");
			 canvas.drawText("菜单", (width - wordWidth) / 2, height / 2, paint);
			 paint.setTextSize(smallTextSize);
			 wordWidth = paint.measureText("下一页");
			 canvas.drawText("下一页", width * 3 / 4 + (width * 1 / 4 - wordWidth) / 2,
			 height / 2, paint);

		} else if (readStyle == READ_NORMAL_HOR) {
			// 延横向划线
			canvas.drawLine(0, height / 3, width, height / 3, paint);
			// Together with the line drawn at one third of the height, this splits the view into
			// top, middle and bottom bands. Verticals at one and two thirds of the width divide
			// the middle band; a 300 by 900 view gets lines at y = 300 and 600 and at x = 100 and
			// 200.
			canvas.drawLine(0, height * 2 / 3, width, height * 2 / 3, paint);
			canvas.drawLine(width / 3, height * 1 / 3 + strokeWidth / 2,
					width / 3, height * 2 / 3 - strokeWidth / 2, paint);
			canvas.drawLine(width * 2 / 3, height * 1 / 3 + strokeWidth / 2,
					width * 2 / 3, height * 2 / 3 - strokeWidth / 2, paint);

			 paint.setColor(Color.WHITE);
			 paint.setTextSize(smallTextSize);
			 float wordWidth = paint.measureText("向上阅读");
			 // The labels sit at 1/6 and 5/6 of the height, the centers of the top and bottom
			 // bands, lowered by half the text size so the text looks vertically centered.
			 canvas.drawText("向上阅读", (width - wordWidth) / 2, height / 6 +
			 smallTextSize / 2, paint);
			 paint.measureText("向下阅读");
			 canvas.drawText("向下阅读", (width - wordWidth) / 2, height * 5 / 6 +
			 smallTextSize / 2, paint);
			 wordWidth = paint.measureText("上一页");
			 canvas.drawText("上一页", (width / 3 - wordWidth) / 2 -strokeWidth / 2,
			 height / 2 + smallTextSize / 2, paint);
			 paint.setTextSize(smallTextSize);
			 wordWidth = paint.measureText("菜单");
			 paint.setTextSize(menuTextSize);
			 canvas.drawText("菜单", (width - wordWidth) / 2-strokeWidth,
			 height / 2 + smallTextSize / 2, paint);
			 paint.setTextSize(smallTextSize);
			 wordWidth = paint.measureText("下一页");
			 canvas.drawText("下一页", width * 2 / 3 + (width * 1 / 3 - wordWidth) / 2,
			 height / 2 + smallTextSize / 2, paint);

		} else if (readStyle == READ_SCROLL_VER) {
			// The same narrow-view shrink as the normal vertical style.
			if (width < 400) {
				menuTextSize = ContextUtil.dip2px(getContext(), 25);
				smallTextSize = ContextUtil.dip2px(getContext(), 18);
			}
			// 三点划线
			canvas.drawLine(width / 4, height * 2 / 8 + strokeWidth / 2,
					width / 4, height * 5 / 8 + strokeWidth / 2, paint);
			canvas.drawLine(0, height * 2 / 8, width, height * 2 / 8, paint);
			canvas.drawLine(width / 4 + strokeWidth / 2, height * 5 / 8, width
					* 3 / 4 + strokeWidth / 2, height * 5 / 8, paint);
			canvas.drawLine(width * 3 / 4, height * 2 / 8 + strokeWidth / 2, width * 3 / 4,
					height * 5 / 8 - strokeWidth / 2, paint);

			// The label heights are band midpoints. Scroll-up at 2/16 is midway between 0 and 2/8,
			// the menu at 7/16 is midway between 2/8 and 5/8, and scroll-down at 13/16 is midway
			// between 5/8 and the bottom.
			paint.setColor(Color.WHITE);
			paint.setTextSize(smallTextSize);
			float wordWidth = paint.measureText("向上滚动");
			canvas.drawText("向上滚动", (width - wordWidth) / 2, height * 2 / 16,
					paint);
			 paint.setTextSize(menuTextSize);
			 wordWidth = paint.measureText("菜单");
			 canvas.drawText("菜单", (width - wordWidth) / 2, height * 7 / 16, paint);
			 paint.setTextSize(smallTextSize);
			 wordWidth = paint.measureText("向下滚动");
			 canvas.drawText("向下滚动", (width - wordWidth) / 2, height * 13 / 16,
			 paint);

		} else if (readStyle == READ_SCROLL_HOR) {
			// A full-width line at one third of the height. A shorter line a stroke width above
			// two thirds runs only between the two inner verticals, so the bottom band is left
			// open at its sides.
			canvas.drawLine(0, height / 3, width, height / 3, paint);
			canvas.drawLine(width / 3 + strokeWidth / 2, height * 2 / 3
					- strokeWidth,
					width * 2 / 3 - strokeWidth / 2, height * 2 / 3
							- strokeWidth, paint);
			canvas.drawLine(width / 3, height * 1 / 3 + strokeWidth / 2,
					width / 3, height * 2 / 3 - strokeWidth / 2, paint);
			canvas.drawLine(width * 2 / 3, height * 1 / 3 + strokeWidth / 2,
					width * 2 / 3, height * 2 / 3 - strokeWidth / 2, paint);

			 paint.setColor(Color.WHITE);
			 paint.setTextSize(smallTextSize);
			 float wordWidth = paint.measureText("向上滚动");
			 canvas.drawText("向上滚动", (width - wordWidth) / 2, height / 6 +
			 smallTextSize / 2, paint);
			 paint.measureText("向下滚动");
			 canvas.drawText("向下滚动", (width - wordWidth) / 2, height * 5 / 6 +
			 smallTextSize / 2, paint);

			 paint.setTextSize(smallTextSize);
			 wordWidth = paint.measureText("菜单");
			 paint.setTextSize(menuTextSize);
			 canvas.drawText("菜单", (width - wordWidth) / 2-strokeWidth,
			 height / 2 + smallTextSize / 2, paint);
		}
	}
}
