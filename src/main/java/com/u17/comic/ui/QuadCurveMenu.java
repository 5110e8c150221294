/*
 * Shows a ring of icon items around a target view, as an overlay added to the host's content view.
 * The create listener fills the menu through addMenu, create places each item on a circle of
 * radius r around the target's center and attaches the overlay, and close detaches the overlay and
 * drops every item. A touch on an item becomes a selection when released, or a drag once it moves
 * past the touch slop; both are reported to the listeners.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 弧形菜单：围绕一个视图，把菜单项排在以其中心为圆心、半径为R的圆弧上。
 * 菜单项可点击(选中)或按住拖动。菜单浮在所在Activity的内容区之上。
 */
public class QuadCurveMenu {

	/** 创建菜单时添加菜单项 */
	public interface OnCreateContextMenuListener {
		public boolean onCreateContextMenu(QuadCurveMenu menu, QuadCurveMenuInfo menuInfo);
	}

	/** 菜单项被点击 */
	public interface OnContextItemSelectedListener {
		public boolean OnContextItemSelected(QuadCurveMenuItem item);
	}

	/** 菜单项被拖动，x/y为相对按下时的偏移 */
	public interface OnContextItemDragListener {
		public boolean OnContextItemDragStart(QuadCurveMenuItem item);

		public boolean OnContextItemDraging(QuadCurveMenuItem item, float x, float y, float rawx, float rawy);

		public boolean OnContextItemDragStop(QuadCurveMenuItem item);
	}

	private final Context context;
	private final FrameLayout layout;
	private final List<QuadCurveMenuItem> items = new ArrayList<QuadCurveMenuItem>();
	/**
	 * r, degreeStart, degreeInterval and autoLayout are read only in create, so changing them
	 * affects the next opening and not a menu already shown.
	 */
	private float r;
	private int centerX;
	private int centerY;
	private float degreeStart = 0;
	private float degreeInterval = 30;
	private boolean autoLayout = true;
	private boolean enableMask = true;
	private boolean showing = false;
	private OnCreateContextMenuListener createListener;
	private OnContextItemSelectedListener selectedListener;
	private OnContextItemDragListener dragListener;

	public QuadCurveMenu(Context context, AttributeSet attrs, int radius) {
		this.context = context;
		this.r = radius;
		layout = new FrameLayout(context);
		// enableMask is read at click time, but the tint and clickability stay as create set them.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enableMask) {
					close();
				}
			}
		});
	}

	public void setOnCreateContextMenuListener(OnCreateContextMenuListener listener) {
		this.createListener = listener;
	}

	public void setOnContextItemSelectedListener(OnContextItemSelectedListener listener) {
		this.selectedListener = listener;
	}

	public void setOnContextItemDragListener(OnContextItemDragListener listener) {
		this.dragListener = listener;
	}

	public float getR() {
		return r;
	}

	public void setR(float r) {
		this.r = r;
	}

	public void setDegreeStart(float degreeStart) {
		this.degreeStart = degreeStart;
	}

	public void setDegreeInterval(float degreeInterval) {
		this.degreeInterval = degreeInterval;
	}

	public void setmAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	public void setEnableMask(boolean enableMask) {
		this.enableMask = enableMask;
	}

	/** 菜单中心的x坐标 */
	public int getX() {
		return centerX;
	}

	/** 菜单中心的y坐标 */
	public int getY() {
		return centerY;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * 添加菜单项
	 */
	public QuadCurveMenuItem addMenu(int resId, int itemId, int width, int height, int padding) {
		QuadCurveMenuItem item = new QuadCurveMenuItem(context, resId, itemId, width, height, padding);
		item.setOnTouchListener(new ItemTouchListener(item));
		items.add(item);
		return item;
	}

	/**
	 * 围绕视图打开菜单
	 */
	public void create(View target) {
		// close() clears items, so only items added by the create listener during this call are
		// shown; items added beforehand are discarded.
		close();
		if (target == null) {
			return;
		}
		// A false return from the listener cancels the opening and discards whatever it added.
		if (createListener != null
				&& !createListener.onCreateContextMenu(this, new QuadCurveMenuInfo(target))) {
			items.clear();
			return;
		}
		ViewGroup root = null;
		if (context instanceof Activity) {
			root = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		}
		if (root == null) {
			root = (ViewGroup) target.getRootView();
		}
		int[] rootLocation = new int[2];
		int[] targetLocation = new int[2];
		root.getLocationOnScreen(rootLocation);
		target.getLocationOnScreen(targetLocation);
		// Example: a root at screen (0, 50) and an 80x40 target at (100, 250) give a center of
		// (140, 220) in root coordinates.
		centerX = targetLocation[0] - rootLocation[0] + target.getWidth() / 2;
		centerY = targetLocation[1] - rootLocation[1] + target.getHeight() / 2;
		// With the mask on, a black tint of alpha 0x66 also catches taps; with it off, the overlay
		// is transparent and not clickable.
		layout.setBackgroundColor(enableMask ? Color.argb(0x66, 0, 0, 0) : Color.TRANSPARENT);
		layout.setClickable(enableMask);
		float start = degreeStart;
		float interval = degreeInterval;
		// autoLayout spreads n items evenly, using an interval of 360/n from 90 degrees and
		// ignoring degreeStart and degreeInterval.
		if (autoLayout && items.size() > 0) {
			interval = 360f / items.size();
			start = 90;
		}
		for (int i = 0; i < items.size(); i++) {
			QuadCurveMenuItem item = items.get(i);
			// Item i sits at start + interval * (i + 1), one interval past the start; four
			// auto-laid items land at 180, 270, 360 and 450 degrees, which is left, bottom, right
			// and top.
			double degree = Math.toRadians(start + interval * (i + 1));
			item.offsetX = (int) (r * Math.cos(degree));
			// The sine is negated because screen y grows downward; with r = 100 at 270 degrees the
			// offset is (0, 100), below the center.
			item.offsetY = (int) (-r * Math.sin(degree));
			layout.addView(item, new FrameLayout.LayoutParams(item.itemWidth, item.itemHeight));
		}
		layoutItems();
		root.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		showing = true;
	}

	/** 移动菜单中心 */
	public void setMenuPosition(int x, int y) {
		// Offsets are kept, so the whole ring moves to the new center.
		centerX = x;
		centerY = y;
		layoutItems();
	}

	private void layoutItems() {
		for (QuadCurveMenuItem item : items) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.getLayoutParams();
			if (lp == null) {
				continue;
			}
			// Centers the item on the center plus its offset: a 60x60 item at offset (-100, 0)
			// around (140, 220) gets left 10 and top 190. Items without layout params, which are
			// not yet in the overlay, are skipped.
			lp.leftMargin = centerX + item.offsetX - item.itemWidth / 2;
			lp.topMargin = centerY + item.offsetY - item.itemHeight / 2;
			item.setLayoutParams(lp);
		}
	}

	/**
	 * 菜单项相对菜单中心所占的范围
	 */
	public Rect getRangeRect() {
		// On an empty Rect, union takes the first item's bounds, so with no items the result is
		// all zeros; two 60x60 items at offsets (-100, 0) and (100, 0) give (-130, -30, 130, 30).
		Rect rect = new Rect();
		for (QuadCurveMenuItem item : items) {
			rect.union(item.offsetX - item.itemWidth / 2, item.offsetY - item.itemHeight / 2,
					item.offsetX + item.itemWidth / 2, item.offsetY + item.itemHeight / 2);
		}
		return rect;
	}

	/** 关闭菜单 */
	public void close() {
		layout.removeAllViews();
		items.clear();
		if (layout.getParent() != null) {
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		showing = false;
	}

	/** 菜单项的点击和拖动 */
	private final class ItemTouchListener implements View.OnTouchListener {
		private final QuadCurveMenuItem item;
		private float downX;
		private float downY;
		private boolean dragging;

		ItemTouchListener(QuadCurveMenuItem item) {
			this.item = item;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int slop = ViewConfiguration.get(context).getScaledTouchSlop();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					dragging = false;
					// Returning true on the press is needed to receive the move and release events
					// that follow.
					return true;
				case MotionEvent.ACTION_MOVE: {
					float dx = event.getRawX() - downX;
					float dy = event.getRawY() - downY;
					// Drag start fires once per gesture; after that, each move reports offsets
					// from the press point and the raw position.
					if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
						dragging = true;
						if (dragListener != null) {
							dragListener.OnContextItemDragStart(item);
						}
					}
					if (dragging && dragListener != null) {
						dragListener.OnContextItemDraging(item, dx, dy, event.getRawX(), event.getRawY());
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					// A release without a drag counts as selection, and a release after a drag
					// only ends it; listener return values are not used.
					if (dragging) {
						if (dragListener != null) {
							dragListener.OnContextItemDragStop(item);
						}
					} else if (selectedListener != null) {
						selectedListener.OnContextItemSelected(item);
					}
					dragging = false;
					return true;
				case MotionEvent.ACTION_CANCEL:
					// Cancel ends a drag but never selects.
					if (dragging && dragListener != null) {
						dragListener.OnContextItemDragStop(item);
					}
					dragging = false;
					return true;
			}
			return false;
		}
	}
}
