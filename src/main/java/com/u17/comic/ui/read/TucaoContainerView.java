/*
 * Overlays comment bubbles (TucaoView) on a comic page and switches them between display, hidden,
 * publish and edit modes. setAdapter must come before onStart, which copies the page's display
 * parameters; onEnterViewPort and updateViewModel then drive what is shown. In continuous mode a
 * Handler repeatedly posts LoopRunnable, which asks the adapter to load the next index into a
 * pooled view. In page mode pageUp/pageDown request a batch of indices, and TucaoLoadHandler
 * assembles the page from the results. Publish and edit modes add a mask and arrange the shared
 * static quad menu of ComicReadActivity around one bubble.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.ComicReadActivity;
import com.u17.comic.adapter.TucaoLoadAdapter;
import com.u17.comic.listview.TucaoView;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.Vector2f;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are positioned by AbsoluteLayout coordinates; the views in tucaoViews form a pool that
 * is detached and re-added rather than recreated for each load.
 */
public class TucaoContainerView extends AbsoluteLayout {

	private static boolean debug = ULog.isDebugComicReadActivity;
	private static String tag = TucaoContainerView.class.getSimpleName();

	/**
	 * 发布模式
	 */
	public static final int PUBLIC_MODEL = 0x200000;

	/**
	 * 编辑模式
	 */
	public static final int EDIT_MODEL = 0x300000;

	/**
	 * 显示模式
	 */
	public static final int DISPLAY_CONTINUE_MODEL = 0x101000;
	/**
	 * Mode values are only compared for equality and act as distinct tags.
	 */
	public static final int DISPLAY_PAGE_MODEL = 0x102000;
	/**
	 * 关闭模式
	 */
	public static final int GONE_MODEL = 0x500000;
	/**
	 * Hides every pooled bubble and lays maskView over the page.
	 */
	public static final int GONE_SHADOW_MODEL = 0x103000;

	private Image image = null;
	/**
	 * Private copy made in onStart; null before that and after resetTucaoState, and several
	 * methods return early on null.
	 */
	ImageDisplayParams displayParams = null;

	/**
	 * 遮罩
	 */
	private ImageView maskView;
	/**
	 * 当前所有创建的tucao视图
	 */
	List<TucaoView> tucaoViews = new ArrayList<TucaoView>();

	TucaoLoadAdapter adapter = null;

	/**
	 * 0 until a mode is set; isNormalModel counts 0 as a normal state.
	 */
	int tucaoModel = 0;
	
	/**
	 * While false, updateViewModel only records the new mode and makes no visual change.
	 */
	private boolean inViewPort = false;
	
	/**
	 * Loop
	 */
	private int pageSize = 1;
	/**
	 * After onStart in continuous mode the first tick waits LOOP_DELAY_TIME (5000 ms);
	 * LoopRunnable then resets it to LOOP_PERIOD_TIME (2500 ms).
	 */
	private int loopInterval = 2500;
	public static final int LOOP_DELAY_TIME = 5000;
	public static final int LOOP_PERIOD_TIME = 2500;
	/**
	 * Index of the last loaded bubble; null means nothing has loaded yet, and updatePageBoundary
	 * turns null into -1 so the next index becomes 0.
	 */
	Integer currentPage = null;
	/**
	 * Guards continueDisplayLoop against posting loopRunnable a second time.
	 */
	private boolean looping = false;
	private Handler handler = new Handler();
	private LoopRunnable loopRunnable = new LoopRunnable();

	/**
	 * Remembers the display mode (continuous or page) that was left when switching to another
	 * mode.
	 */
	private int oldModel = 0;

	/**
	 * Set when a load of currentPage + 1 comes back empty; it ends the loop and blocks pageDown.
	 */
	private boolean reachedEnd = false;
	private boolean reachedStart = false;
	/**
	 * Bounds of the page being assembled in page mode; pageUp and pageDown clear both before
	 * requesting.
	 */
	private Integer firstIndex = null;
	private Integer lastIndex = null;

	private TucaoLoadHandler loadHandler = new TucaoLoadHandler();

	/**
	 * quadMenu
	 */
	public static final int MENU_OK = 0x1;
	public static final int MENU_DELETE = 0x2;
	public static final int MENU_CANCEL = 0x3;
	public static final int MENU_MOVE = 0x4;
	public static final int MENU_SCALE = 0x5;

	/**
	 * The bubble being published or edited; set by onLongPress and setupQuadMenu.
	 */
	TucaoView editView;
	OnQuadMenuExiteListener quadMenuExitListener = null;
	/**
	 * Gap in pixels between the bubble and the quad menu items.
	 */
	int offsetPx;// 18dp
	private float radius;

	private OnEnterEditModelListener enterEditModelListener = null;

	public TucaoContainerView(Context context) {
		super(context);
		maskView = new ImageView(context);
		maskView.setBackgroundColor(0x80333333);
		// A clickable view consumes touches, so taps on the mask do not reach the bubbles beneath
		// it.
		maskView.setClickable(true);

		offsetPx = ContextUtil.dip2px(getContext(), 18.0f);
		// 0.0916 rad = 5.25°
		double d = offsetPx / (2 * Math.sin(0.09162978827953339));
		// Radius at which a chord of offsetPx spans twice the constant angle; e.g. offsetPx 36
		// gives 36 / (2 * 0.0915) ≈ 196.7. setupQuadMenu uses this as the smallest menu radius.
		radius = (float) d;
	}

	public interface OnQuadMenuExiteListener {
		public void onQuadMenutExite(int menuId, TucaoEntity oldTucaoEntity, int diraction);
	}
	
	public interface OnEnterEditModelListener {
		/**
		 * Called from onLongPress after a bubble owned by the current user has been detached and
		 * stored in editView.
		 */
		public void onEnterEditModelListener();
	}

	public OnQuadMenuExiteListener getOnQuadMenuExiteListener() {
		return quadMenuExitListener;
	}

	public void setOnQuadMenuExiteListener(OnQuadMenuExiteListener l) {
		this.quadMenuExitListener = l;
	}

	public OnEnterEditModelListener getOnEnterEditModelListener() {
		return enterEditModelListener;
	}

	public void setOnEnterEditModelListener(
			OnEnterEditModelListener enterEditModelListener) {
		this.enterEditModelListener = enterEditModelListener;
	}

	/**
	 * 限制水平偏移, 使rect不超出bounds
	 */
	static float clampOffsetX(Rect bounds, Rect rect, float offset) {
		// The left edge is checked first, so a rect wider than bounds snaps to the left. Example:
		// bounds 0..100, rect 80..95, offset 10 gives right 105 > 100, so offset becomes 5.
		int left = (int) (rect.left + offset);
		int right = (int) (rect.right + offset);
		if (left < bounds.left) {
			offset = bounds.left - rect.left;
		} else if (right > bounds.right) {
			offset = bounds.right - rect.right;
		}
		return offset;
	}

	/** 所在的阅读Activity */
	BaseActivity getHostActivity() {
		// Assumes the view was built with a BaseActivity context; any other context throws
		// ClassCastException.
		return (BaseActivity) getContext();
	}

	/** 从吐槽列表中移除 */
	void removeTucaoFromList(TucaoView view) {
		// Removes the view from the pool only; it stays in the layout if attached.
		tucaoViews.remove(view);
	}

	/**
	 * 限制垂直偏移, 使rect不超出bounds
	 */
	static float clampOffsetY(Rect bounds, Rect rect, float offset) {
		// Example: bounds top 0, rect top 20, offset -30 gives top -10 < 0, so offset becomes -20.
		int top = (int) (rect.top + offset);
		int bottom = (int) (rect.bottom + offset);
		if (top < bounds.top) {
			offset = bounds.top - rect.top;
		} else if (bottom > bounds.bottom) {
			offset = bounds.bottom - rect.bottom;
		}
		return offset;
	}

	private float radiusForAngle(int angle) {
		// angle / 6 is the step between six menu items, and step / 360 * PI is half that step in
		// radians. Dividing (offsetPx + 10) by its sine places neighbouring items 2 * (offsetPx +
		// 10) apart. With offsetPx 36: angle 90 gives 46 / sin(7.5°) ≈ 352; angle 180 gives 46 /
		// sin(15°) ≈ 178.
		float angle_10 =  angle / 6.0f;
		float paddingTop = 10;
		float value = (float) ((offsetPx + paddingTop)
				/ Math.sin((float) (angle_10 / 360 * Math.PI)));
		return value;
	}

	private void setupQuadMenu(TucaoView v) {
		// Set before the menu listeners are built, because they are given this container.
		editView = v;
		
		// 对v进行OnGlobalLayoutListener控制
		v.getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this));
		
		// The menu is a static shared instance; each call installs new listener objects bound to
		// this container.
		ComicReadActivity.mQuadCurveMenu
				.setOnCreateContextMenuListener(new MenuCreateListener(this));

		ComicReadActivity.mQuadCurveMenu
				.setOnContextItemSelectedListener(new MenuItemSelectListener(this));

		ComicReadActivity.mQuadCurveMenu
				.setOnContextItemDragListener(new MenuDragListener(this));

		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		if (lp != null) {
			Rect menuRect = new Rect();
			// Half the bubble diagonal plus the gap, raised to at least radius.
			float menuRadius = v.getDiagonal() / 2.0f + offsetPx;
			if (menuRadius < radius) {
				menuRadius = radius;
			}
			// A negative lp.width is a MATCH/WRAP constant, so the measured width is used instead;
			// the division is integer, e.g. x 100 and width 51 give 125.
			float centerX = lp.x + (lp.width < 0 ? v.getWidth() : lp.width) / 2;
			float centerY = (lp.height < 0 ? v.getHeight() : lp.height) / 2 + lp.y;
			float halfWidth = displayParams.getContainerWidth() / 2;
			float halfHeight = displayParams.getContainerHeight() / 2;

			menuRect.left = (int) (centerX - menuRadius);
			menuRect.top = (int) (centerY - menuRadius);
			menuRect.right = (int) (centerX + menuRadius);
			menuRect.bottom = (int) (centerY + menuRadius);

			// Fit is tested against this layout's own size, while the quadrant uses the container
			// size from displayParams.
			Rect bounds = new Rect(0, 0, getWidth(), getHeight());
			boolean topFits = !(menuRect.top < bounds.top);
			boolean leftFits = !(menuRect.left < bounds.left);
			boolean bottomFits = !(menuRect.bottom > bounds.bottom);
			boolean rightFits = !(menuRect.right > bounds.right);

			// 所在象限 1:左上 2:右上 3:左下 4:右下
			int quadrant;
			// A centre lying exactly on a midline counts as left or top.
			if (centerX <= halfWidth) {
				quadrant = centerY <= halfHeight ? 1 : 3;
			} else {
				quadrant = centerY <= halfHeight ? 2 : 4;
			}

			float minRadius;
			int degreeStart;
			int degreeRange;
			boolean reverse;
			// Corner overflows (two edges) are tested first and get a 90° arc; single-edge
			// overflows get a 180° arc. minRadius comes from radiusForAngle so that six items fit
			// across the narrower arc.
			if (!topFits && !leftFits) {
				minRadius = radiusForAngle(90);
				degreeStart = 0;
				degreeRange = 90;
				reverse = true;
			} else if (!bottomFits && !leftFits) {
				minRadius = radiusForAngle(90);
				degreeStart = 90;
				degreeRange = 90;
				reverse = true;
			} else if (!topFits && !rightFits) {
				minRadius = radiusForAngle(90);
				degreeStart = 270;
				degreeRange = 90;
				reverse = true;
			} else if (!bottomFits && !rightFits) {
				minRadius = radiusForAngle(90);
				degreeStart = 180;
				degreeRange = 90;
				reverse = true;
			} else if (!topFits) {
				minRadius = radiusForAngle(180);
				degreeStart = 0;
				degreeRange = 180;
				reverse = true;
			} else if (!leftFits) {
				minRadius = radiusForAngle(180);
				degreeStart = 90;
				degreeRange = 180;
				reverse = true;
			} else if (!rightFits) {
				minRadius = radiusForAngle(180);
				degreeStart = 270;
				degreeRange = 180;
				reverse = true;
			} else if (!bottomFits) {
				minRadius = radiusForAngle(180);
				degreeStart = 180;
				degreeRange = 180;
				reverse = true;
			} else if (quadrant == 1) {
				reverse = true;
				degreeRange = 180;
				degreeStart = 0;
				minRadius = 0.0f;
			} else if (quadrant == 2) {
				degreeRange = 180;
				degreeStart = 180;
				reverse = false;
				minRadius = 0.0f;
			} else if (quadrant == 3) {
				reverse = true;
				degreeRange = 180;
				degreeStart = 90;
				minRadius = 0.0f;
			} else if (quadrant == 4) {
				degreeRange = 180;
				degreeStart = 90;
				reverse = false;
				minRadius = 0.0f;
			} else {
				reverse = true;
				minRadius = 0.0f;
				degreeRange = 180;
				degreeStart = 0;
			}

			if (menuRadius < minRadius) {
				menuRadius = minRadius;
			}
			// Six slots span the range, and reverse negates the step. The start moves back half a
			// step, e.g. range 180 with reverse gives interval -30 and start 0 - (-30) / 2 = 15.
			float interval = degreeRange / 6.0f;
			if (reverse) {
				interval = -interval;
			}
			ComicReadActivity.mQuadCurveMenu.setR(menuRadius);
			ComicReadActivity.mQuadCurveMenu.setDegreeStart(degreeStart - interval / 2.0f);
			ComicReadActivity.mQuadCurveMenu.setDegreeInterval(interval);
			ComicReadActivity.mQuadCurveMenu.setmAutoLayout(false);
			ComicReadActivity.mQuadCurveMenu.setEnableMask(false);
		}
	}

	/**
	 * Walks children from topmost to bottommost, so views.get(0) is the topmost hit. Event
	 * coordinates are compared directly with getLocationInWindow, so they must be in the same
	 * window space.
	 */
	public void onLongPress(MotionEvent e) {
		List<View> views = new ArrayList<View>();
		for (int index = getChildCount() - 1; index >= 0; index--) {
			View v = getChildAt(index);
			if (v instanceof TucaoView) {
				float x = e.getX();
				float y = e.getY();

				int[] location = new int[2];
				v.getLocationInWindow(location);

				Rect frame = new Rect();
				// Pads the hit area by 10 px on each side, e.g. a 100x40 view at (50,60) is hit
				// from (40,50) to (160,110).
				frame.left = location[0] - 10;
				frame.top = location[1] - 10;
				frame.right = frame.left + v.getWidth() + 20;
				frame.bottom = frame.top + v.getHeight() + 20;

				boolean touchInView = false;
				if (x >= frame.left && x <= frame.right && y >= frame.top
						&& y <= frame.bottom) {
					touchInView = true;
				}

				if (touchInView) {
					views.add(v);
				}
			}
		}

		if (!DataTypeUtils.isEmpty(views)) {
			// 是否有当前用户
			if (U17Comic.getCurrentUser() != null) {
				// Only the topmost hit is checked for ownership; it is detached here, and
				// updateViewModel(EDIT_MODEL) later re-adds editView.
				View top = views.get(0);
				TucaoEntity t = ((TucaoView) top).getTucao();
				if (U17Comic.getCurrentUser().getUserId().equals(t.getUserId())) {

					removeView(top);
					editView = ((TucaoView) top);
					
					// 切换视图模式 进入编辑视图...
					if (null != enterEditModelListener) {
						enterEditModelListener.onEnterEditModelListener();
					}
					
					return;
				}
			}
			

			// 更换视图位置
			View top = views.get(views.size() - 1);

			// Otherwise the bottommost hit moves to just below the last child. For children
			// [A,B,C] all hit, A is removed, giving [B,C], and is inserted at index 1, giving
			// [B,A,C]. With a single child the index is -1, which appends.
			this.removeView(top);
			this.addView(top, getChildCount() - 1);

			postInvalidate();
		}
	}

	
	/**
	 * Re-entering continuous mode hits updateViewModel's same-mode branch, which restarts the
	 * loop.
	 */
	public void onEnterViewPort() {
		this.inViewPort  =true;
		if (image != null && tucaoModel == DISPLAY_CONTINUE_MODEL) {
			updateViewModel(tucaoModel, null);
		}
	}
	
	/**
	 * Only the continuous loop is stopped; the state of other modes is kept.
	 */
	public void onExitViewPort() {
		this.inViewPort  =false;
		if (tucaoModel == DISPLAY_CONTINUE_MODEL) {
			stopDisplayLoop();
		}
	}

	public void setAdapter(TucaoLoadAdapter adapter) {
		this.adapter = adapter;
	}

	public TucaoLoadAdapter getAdapter() {
		return this.adapter;
	}

	public int getTucaoModel() {
		return tucaoModel;
	}

	public int getOldModel() {
		return oldModel;
	}

	/**
	 * Does nothing without an adapter or when the image id is unchanged. The parameters are copied
	 * field by field, so onImageParamsChanged can compare later values against them.
	 */
	public void onStart(Image image, ImageDisplayParams params) {
		if (null == adapter) {
			return;
		}

		boolean change = (this.image == null || this.image.getImageId() != image
				.getImageId());

		if (change) {
			this.image = image;
			adapter.setImage(image);
			int pageSize = adapter.getPageSize();
			ensureViewCount(pageSize);
			this.pageSize = pageSize;
			this.displayParams = new ImageDisplayParams();
			displayParams.setContainerHeight(params.getContainerHeight());
			displayParams.setContainerWidth(params.getContainerWidth());
			displayParams.setImageHeight(params.getImageHeight());
			displayParams.setImageScale(params.getImageScale());
			displayParams.setImageWidth(params.getImageWidth());
			displayParams.setImageX(params.getImageX());
			displayParams.setImageY(params.getImageY());

			// Gives the first tick for a new image the longer delay.
			if (tucaoModel == TucaoContainerView.DISPLAY_CONTINUE_MODEL) {
				loopInterval = LOOP_DELAY_TIME;
			}
			
			// 是在当前的viewport
			if(inViewPort) {
				updateViewModel(tucaoModel, null);
			}
		}
	}

	/**
	 * Grows the pool with views wired to loadHandler, or shrinks it from the front, e.g. a size of
	 * 3 with pageSize 1 drops the first two. Dropped views are not detached here.
	 */
	private void ensureViewCount(int pageSize) {
		int diff = pageSize - tucaoViews.size();
		if (diff > 0) {
			for (int index = 0; index < diff; index++) {
				TucaoView tv = new TucaoView(getContext());
				tv.setOnTucaoLoadListener(loadHandler);
				tucaoViews.add(tv);
			}
		} else if (diff < 0) {
			diff = -diff;
			for (int index = 0; index < diff; index++) {
				tucaoViews.remove(0);
			}
		}
	}

	/**
	 * Clears children and currentPage so the next load starts at index 0; the image, reachedStart,
	 * firstIndex and lastIndex are kept.
	 */
	public void reStartAtOldImage() {
		removeAllViews();
		currentPage = null;
		reachedEnd=false;
	}

	/**
	 * Forgetting the image makes the next onStart count as a change; the mode and loop state are
	 * untouched.
	 */
	public void resetTucaoState() {
		this.image = null;
		this.displayParams = null;
		this.removeAllViews();
		this.pageSize = 1;
		this.currentPage = null;
		this.reachedEnd = false;
	}

	/**
	 * Only scale and position are compared and copied; the container and image sizes stay as set
	 * in onStart.
	 */
	public void onImageParamsChanged(ImageDisplayParams param) {
		if (displayParams == null) {
			return;
		}
		/**
		 * 参数有变化
		 */
		boolean changed = false;
		/**
		 * 缩放改变
		 */
		if (!param.getImageScale().equals(displayParams.getImageScale())) {
			changed = true;
		}
		/**
		 * 位置变换
		 */
		int offetX = param.getImageX() - displayParams.getImageX();
		int offetY = param.getImageY() - displayParams.getImageY();

		if (offetX != 0 || offetY != 0) {
			changed = true;
		}

		/**
		 * 参数变换
		 */
		if (changed) {
			this.displayParams.setImageScale(param.getImageScale());
			this.displayParams.setImageX(param.getImageX());
			this.displayParams.setImageY(param.getImageY());
		} else {
			return;
		}
		/**
		 * 遍历视图
		 */
		int count = this.getChildCount();
		for (int index = 0; index < count; index++) {
			View child = this.getChildAt(index);
			if (child instanceof TucaoView) {
				this.freshView(((TucaoView) child).getTucao(),
						((TucaoView) child), param);
			}
		}
		postInvalidate();
	}

	/**
	 * Requests tucaoViews.size() consecutive indices after currentPage, e.g. currentPage 4 with 3
	 * views asks for 5, 6 and 7. onLoadCorrect then builds the page from the results.
	 */
	public void pageDown() {
		if (tucaoModel == DISPLAY_PAGE_MODEL) {
			if (this.reachedEnd) {
				((BaseActivity) getContext()).displayToast("已经是吐槽最后一页了");
			} else {
				if (displayParams == null) {
					return;
				}
				firstIndex = null;
				lastIndex = null;
				int start = (currentPage == null) ? 0 : currentPage + 1;
				for (int index = 0; index < tucaoViews.size(); index++) {
					TucaoView v = tucaoViews.get(index);
					adapter.getView(start + index, v, null);
				}
			}
		}
	}

	/**
	 * Requests the previous page, ending count + 1 below currentPage. With pool size 3, count 3
	 * and currentPage 7, ee runs 5, 4, 3, so views 0..2 get indices 2, 3 and 4.
	 */
	public void pageUp() {
		if (tucaoModel == DISPLAY_PAGE_MODEL) {
			if (this.reachedStart) {
				((BaseActivity) getContext()).displayToast("已经是吐槽第一页了");
			} else {
				if (displayParams == null) {
					return;
				}
				firstIndex = null;
				lastIndex = null;
				int count = getChildCount();

				if (currentPage == null) {
					((BaseActivity) getContext()).displayToast("已经是吐槽第一页了");
				} else {
                    for (int index = 0; index < tucaoViews.size(); index++) {
                        TucaoView v = tucaoViews.get(index);
                        int ee = tucaoViews.size() + count - 1 - index;
                        adapter.getView(this.currentPage - ee, v, null);
                    }
				}

			}
		}

	}

	/**
	 * Tucao coordinates are in image pixels, so they are scaled and offset by the image origin,
	 * e.g. imageX 20, x 100 and scale 0.5 give 70.
	 */
	public void freshView(TucaoEntity tucao, TucaoView tucaoView, ImageDisplayParams params) {
		float offsetX = params.getImageX() + tucao.getX() * params.getImageScale();
		float offsetY = params.getImageY() + tucao.getY() * params.getImageScale();
		float scale = params.getImageScale();
		tucaoView.prepareTucaoViewInAbsolute(tucao, offsetX, offsetY, scale);
	}
	
	/**
	 * Acts on the whole pool, including views not currently attached.
	 */
	private void setAllVisibility(int visibility) {
		for(TucaoView view : tucaoViews) {
			view.setVisibility(visibility);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Clears the image so the first onStart after attaching loads afresh.
		resetTucaoState();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * False only for PUBLIC_MODEL, EDIT_MODEL, GONE_SHADOW_MODEL and any other value.
	 */
	public boolean isNormalModel() {
		return tucaoModel == DISPLAY_CONTINUE_MODEL
				|| tucaoModel == DISPLAY_PAGE_MODEL
				|| tucaoModel == GONE_MODEL || tucaoModel == 0;
	}

	/**
	 * Leaves the old mode, then enters the new one only while inViewPort; off screen it just
	 * records newModel.
	 */
	public void updateViewModel(int newModel, TucaoEntity data) {
		// 模式未变化时不处理(连续显示模式除外)
		if (tucaoModel != DISPLAY_CONTINUE_MODEL && tucaoModel == newModel) {
			return;
		}
		/**
		 * 过渡时汇进入隐藏状态
		 */
		if (tucaoModel == DISPLAY_CONTINUE_MODEL
				&& tucaoModel != newModel
				|| (tucaoModel == DISPLAY_CONTINUE_MODEL && tucaoModel == newModel)) {
			if(tucaoModel == DISPLAY_CONTINUE_MODEL && tucaoModel == newModel) {
				continueDisplayLoop();
				return;
			} else {
				// Must run before tucaoModel changes, because stopDisplayLoop acts only while the
				// mode is still continuous.
				stopDisplayLoop();
			}
		} else {
			if(tucaoModel == GONE_MODEL) {
				/**
				 * 只保留item可见
				 */
				setAllVisibility(View.VISIBLE);
			} else if(tucaoModel == DISPLAY_PAGE_MODEL) {
				//FIXME 可否开启预加载?
			} else if(tucaoModel == GONE_SHADOW_MODEL) {
				removeView(maskView);
				setAllVisibility(View.VISIBLE);
			} else if(tucaoModel == PUBLIC_MODEL) {
				// Leaving publish mode clears every child, including the draft bubble and the
				// mask, and closes the shared menu.
				removeAllViews();
				ComicReadActivity.mQuadCurveMenu.close();
				
				if(editView != null) {
					editView = null;
				}
			} else if(tucaoModel == EDIT_MODEL) {
				removeView(maskView);
				ComicReadActivity.mQuadCurveMenu.close();
			}
		}
		
		if(inViewPort) {
			/**
			 * 进入显示状态
			 */
			if (newModel == DISPLAY_CONTINUE_MODEL) {
				// oldModel keeps only display modes, so leaving edit or hidden modes does not
				// overwrite it.
				if(tucaoModel == DISPLAY_PAGE_MODEL) {
					oldModel = tucaoModel;
				}
				this.tucaoModel = newModel;
				
				continueDisplayLoop();
			} 
			/**
			 * 梦游模式
			 */
			else if (newModel == GONE_MODEL) {
				
				/**
				 * 隐藏所有视图
				 */
				setAllVisibility(View.INVISIBLE);
				
				
				// Records the display mode being hidden so it can be restored later.
				if(tucaoModel == DISPLAY_CONTINUE_MODEL || tucaoModel == DISPLAY_PAGE_MODEL) {
					oldModel = tucaoModel;
				}
				
				this.tucaoModel = newModel;
				
			} else if (newModel == DISPLAY_PAGE_MODEL) {
				if(tucaoModel == DISPLAY_CONTINUE_MODEL) {
					oldModel = tucaoModel;
				}
				this.tucaoModel = newModel;
			} else if (newModel == GONE_SHADOW_MODEL) {
				
				/**
				 * 隐藏所有视图
				 */
				setAllVisibility(View.INVISIBLE);
				
				if(tucaoModel == DISPLAY_CONTINUE_MODEL || tucaoModel == DISPLAY_PAGE_MODEL) {
					oldModel = tucaoModel;
				}
				AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 0, 0);
				
				// Added after the bubbles, so the mask covers them.
				addView(maskView, p);
				
				this.tucaoModel = GONE_SHADOW_MODEL;
				
			} else if (newModel == PUBLIC_MODEL) {
				if(tucaoModel == DISPLAY_CONTINUE_MODEL || tucaoModel == DISPLAY_PAGE_MODEL) {
					oldModel = tucaoModel;
				}
				
				/**
				 * 重新进入至当前一页
				 */
				reStartAtOldImage();
				// Resets the adapter along with the cleared view state so publishing starts from
				// the current page.
				adapter.reset();
				
				
				AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 0, 0);

				addView(maskView, p);
				
				this.tucaoModel = PUBLIC_MODEL;
				
				// Pool view 0 becomes the draft bubble; data must be non-null here because its
				// content is measured.
				if (tucaoViews.size() == 0) {
					ensureViewCount(1);
				}
				TucaoView v = tucaoViews.get(0);
				v.setScale(1);
				// The text size at scale 1 becomes the entity's width and height before it is
				// displayed.
				Vector2f size = v.getInputTextSize(data.getContent());
	
				data.setHeight((int) size.y);
				data.setWidth((int) size.x);
	
				v.setTucao(data);
	
				displayTucaoView(v);
	
				// Runs after v is attached, so the layout params read in setupQuadMenu exist.
				setupQuadMenu(v);
				
			}

			/**
			 * 进入编辑状态
			 */
			if (newModel == EDIT_MODEL) {
				// Relies on editView having been set, normally by onLongPress; the mask is added
				// first so the bubble lies above it.
				if(tucaoModel == DISPLAY_CONTINUE_MODEL || tucaoModel == DISPLAY_PAGE_MODEL) {
					oldModel = tucaoModel;
				}
				AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 0, 0);

				addView(maskView, p);

				displayTucaoView(editView);

				setupQuadMenu(editView);
				this.tucaoModel = EDIT_MODEL;
			}
		}  else {
			// Off screen only the mode changes; onEnterViewPort applies it later in continuous
			// mode.
			this.tucaoModel = newModel;
		}
		
	}

	public void continueDisplayLoop() {
		// Without a pooled view or while off screen there is nothing to cycle.
		if (tucaoModel != DISPLAY_CONTINUE_MODEL
				|| tucaoViews.size() == 0 || !inViewPort) {
			return;
		}
		if (!this.looping) {
			looping = true;
			// The first tick uses loopInterval, which is the longer delay after onStart.
			handler.postDelayed(loopRunnable, loopInterval);
		}
	}

	public void stopDisplayLoop() {
		if (tucaoModel == DISPLAY_CONTINUE_MODEL) {
			// Only acts in continuous mode, so callers switching modes must call it first.
			looping = false;
			handler.removeCallbacks(loopRunnable);
		}
	}

	private final class LoopRunnable implements Runnable {

		public final void run() {
			if (looping && (!reachedEnd)) {
				/**
				 * 重置时间
				 */
				loopInterval = LOOP_PERIOD_TIME;

				/**
				 * 避免运行时刻同时线程调用方法
				 */
				handler.removeCallbacks(this);

				// Each tick loads the index after currentPage into one view; the result arrives
				// through loadHandler.
				if (tucaoModel == DISPLAY_CONTINUE_MODEL) {
					int childCount = getChildCount();

					/**
					 * 获取当前的Index
					 */
					TucaoView tucaoView;
					// Until pageSize bubbles are shown, the next unused pool view (index
					// childCount) is filled. After that the oldest child is reused, and
					// onLoadCorrect re-adds it last. With pageSize 3, ticks fill views 0, 1 and 2,
					// then recycle child 0.
					if (childCount < pageSize) {
						tucaoView = tucaoViews.get(childCount);
					} else {
						tucaoView = (TucaoView) getChildAt(0);
					}

					int currentIndex = currentPage == null ? 0 : currentPage + 1;

					/**
					 * 首次未初始化
					 */
					if (displayParams == null) {
						/**
						 * 那我不管，我循环继续，你自己慢慢等
						 */
						handler.postDelayed(this, loopInterval);
						// Keeps ticking without loading until onStart supplies display parameters.
						return;

					}
					
					adapter.getView(currentIndex, tucaoView, null);
					/**
					 * 延时去执行
					 */
					handler.postDelayed(this, loopInterval);
				}
			} else {
				// Does not repost, so the loop ends once looping is cleared or reachedEnd is set.
				handler.removeCallbacks(this);
			}
		}

	}

	/**
	 * Receives load results for each requested index and updates paging state and children.
	 */
	private final class TucaoLoadHandler implements TucaoView.onTucaoLoadListener {

		public final void onLoadError(int loadIndex, int errorCode,
				String errorMsg) {
			int count = getChildCount();
			// A toast appears only in page mode, for index currentIndex + 1 or currentIndex -
			// count, e.g. index 0 before anything has loaded.
			int currentIndex = currentPage == null ? -1 : 0;
			if (loadIndex == currentIndex + 1) {
				if (tucaoModel == DISPLAY_PAGE_MODEL) {
					((BaseActivity) getContext()).displayToast("吐槽下载错误:"
							+ errorMsg);
				}

			} else if (loadIndex == currentIndex - count) {
				if (tucaoModel == DISPLAY_PAGE_MODEL) {
					((BaseActivity) getContext()).displayToast("吐槽下载错误:"
							+ errorMsg);
				}
			}
		}

		public final void onLoadCorrect(int loadIndex, TucaoView tucaoView,
				TucaoEntity tucao) {
			int count = getChildCount();

			// Empty results at the edges are handled there and end processing.
			if (this.updatePageBoundary(loadIndex, tucaoView, tucao)) {
				return;
			}

			if (tucaoModel == DISPLAY_CONTINUE_MODEL) {
				if (tucao != null) {
					// currentPage is non-null here because updatePageBoundary replaced null with
					// -1.
					if (loadIndex > currentPage) {
						currentPage = loadIndex;
					}
					// Detaches the view if it is already shown, so that re-adding puts it last and
					// on top.
					for (int index = 0; index < getChildCount(); index++) {
						View v = getChildAt(index);
						if (v == tucaoView) {
							removeView(tucaoView);
							break;
						}
					}
					

					if (tucao != null && (displayParams != null)) {
						tucaoView.setTucao(tucao);
						displayTucaoView(tucaoView);
					}
				}

			} else if (tucaoModel == DISPLAY_PAGE_MODEL) {
				/**
				 * 下一页 currentPage +
				 */
				if (loadIndex > currentPage) {
					if (reachedEnd) {
						return;
					}
					
					/**
					 * 还原
					 */
					if (!((tucao != null) && (loadIndex != currentPage
							+ pageSize))) {
						if(tucao != null) {
							tucaoView.setTucao(tucao);
						}
						// Only the first terminating result assembles the page.
						if (lastIndex == null) {
							lastIndex = (tucao != null) ? loadIndex + 1 : loadIndex;
							currentPage = lastIndex - 1;
							/**
							 * 开始显示
							 */
							removeAllViews();
							int pageSize = lastIndex - firstIndex;
							for (int index = 0; index < pageSize; index++) {
								TucaoView view = tucaoViews.get(index);
								displayTucaoView(view);
							}
						}
					} else {

						if(tucao != null) {
							tucaoView.setTucao(tucao);
						}
					}
					/**
					 * 上一页
					 */
				} else {
					// Previous-page results lie at or below currentPage - count; firstIndex is the
					// first non-null result to arrive.
					if (loadIndex <= currentPage - count) {
						if (reachedStart) {
							return;
						}

						if (tucao != null) {
							tucaoView.setTucao(tucao);
							if (firstIndex == null) {
								firstIndex = loadIndex;
							}
						} else {
							return;
						}

						// The page is assembled only when the highest index of the previous page
						// arrives.
						if (loadIndex != currentPage - count) {

							return;
						}

						lastIndex = loadIndex;
						currentPage = loadIndex;
						// With firstIndex 2 and lastIndex 4 this shows 3 views, taken from the end
						// of the pool backward.
						int pageSize = lastIndex - firstIndex + 1;

						removeAllViews();
						for (int index = 0; index < pageSize; index++) {
							int viewIndex = tucaoViews.size() - 1 - index;
							TucaoView view = tucaoViews.get(viewIndex);
							displayTucaoView(view);
						}
					}

				}
			}
		}

		/**
		 * 更新首页/末页状态, 返回true表示无需继续处理
		 */
		private boolean updatePageBoundary(int loadIndex, TucaoView tucaoView, TucaoEntity tucao) {
			int count = getChildCount();
			// An empty first result means there are no tucao at all, so both edges count as
			// reached.
			if (currentPage == null && tucao == null) {
				reachedEnd = true;
				reachedStart = true;
				return true;
			} else {
				if (currentPage == null) {
					currentPage = -1;
				}
				// The next index forward marks the start of a new page; an empty result there is
				// the end.
				if (loadIndex == currentPage + 1) {
					if (tucao == null) {
						if (tucaoModel == DISPLAY_PAGE_MODEL) {
							((BaseActivity) getContext())
									.displayToast("已经是吐槽最后一页了");
						}

						reachedEnd = true;
						return true;
					} else {
						firstIndex = loadIndex;
						reachedStart = false;
					}
				} else if (loadIndex == currentPage - count) {
					if (tucao == null) {
						reachedStart = true;
						if (tucaoModel == DISPLAY_PAGE_MODEL) {
							((BaseActivity) getContext())
									.displayToast("已经是吐槽第一页了");
						}
						return true;
					} else {
						reachedEnd = false;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Needs v's tucao and non-null displayParams. Callers detach v first, because addView rejects
	 * a child that already has a parent; appending puts v on top.
	 */
	private void displayTucaoView(TucaoView v) {
		TucaoEntity t = v.getTucao();

		v.setTucaoText();

		freshView(t, v, displayParams);

		addView(v);
	}
	
}
