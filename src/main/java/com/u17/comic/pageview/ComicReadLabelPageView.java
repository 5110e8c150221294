/*
 * Shows the comic's bookmark list in a panel that slides in from the right. Bookmarks are loaded
 * through the VisitStrategy given to setDataVisitStrategy, which must be set before onCreate or
 * visible() runs or loadLabels fails on a null strategy. Both run a load visitor, so the list is
 * reloaded each time the panel is shown. The static helpers confirm a deletion in a dialog and
 * then run a delete visitor behind a progress dialog. Closing works as in the chapter panel: outer
 * tap or rightward fling starts the slide-out, and the hide listener does the rest.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.u17.comic.adapter.ComicReadLabelAdpter;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

public class ComicReadLabelPageView extends BasePageView implements
		DataVisitorPageView {
	ViewGroup container = null;

	private ViewGroup labelInfoBar = null;

	ListView labelList = null;

	private ViewGroup sortButton = null;

	ImageView sortIcon = null;

	ComicReadLabelAdpter labelAdapter = null;

	private Animation showAnimation = null;

	private Animation hideAnimation = null;

	private int comicId;

	int chapterIndex;

	int position;

	OnLabelClickListener labelClickListener = null;

	VisitStrategy visitStrategy = null;

	// 弹出确认删除书签的对话框
	static void showDeleteLabelDialog(ComicReadLabelPageView view, FavoriteLabelItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(item.getChpaterName() + "第" + (item.getPage().intValue() + 1) + "页");
		builder.setMessage("是否删除?");
		builder.setPositiveButton("确定", new DeleteLabelConfirmListener(view, item));
		builder.setNegativeButton("取消", new DialogCancelListener(view));
		builder.create().show();
	}

	// 显示进度并删除书签
	static void deleteLabel(ComicReadLabelPageView view, FavoriteLabelItem item) {
		// The progress dialog opens before the visitor starts; closing it and updating the list
		// are left to DeleteLabelVisitorListener.
		view.getActivity().showProgressDialog(
				item.getChpaterName() + "第" + (item.getPage().intValue() + 1) + "页",
				"正在删除");
		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		visitor.setDelete(item);
		visitor.setVisitorListener(new DeleteLabelVisitorListener(view, item));
		// Needs view.visitStrategy to be set already.
		view.visitStrategy.startVisitor(visitor);
	}

	public ComicReadLabelPageView(Context context, ViewGroup container,
			int comicId, int chapterIndex, int position) {
		super(context);
		this.container = container;
		this.chapterIndex = chapterIndex;
		this.comicId = comicId;
		// position is only stored here and can later be replaced through setPosition.
		this.position = position;
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_comic_read_label, this);

		ViewGroup labelViewGroup = (ViewGroup) this
				.findViewById(R.id.label_page_view);
		labelInfoBar = (ViewGroup) this.findViewById(R.id.label_info_bar);
		labelList = (ListView) this.findViewById(R.id.label_list);
		sortButton = (ViewGroup) this.findViewById(R.id.label_sort_btn);
		sortIcon = (ImageView) this.findViewById(R.id.sort_iv);
		labelViewGroup.setClickable(true);
		labelViewGroup
				.setOnClickListener(new ReadLabelCloseClickListener(this));
		labelList.setOnItemClickListener(new LabelItemClickListener(this));
		labelList
				.setOnItemLongClickListener(new LabelItemLongClickListener(this));
		sortButton.setOnClickListener(new LabelSortClickListener(this));
		int x = (int) (ContextUtil.getScreenSize(getContext()).width * 0.82);
		showAnimation = new TranslateAnimation(x, 0, 0, 0);
		hideAnimation = new TranslateAnimation(0, x, 0, 0);
		showAnimation.setDuration(200);
		hideAnimation.setDuration(200);
		hideAnimation
				.setAnimationListener(new LabelHideAnimationListener(this));
		gestureDetector = new GestureDetector(getContext(),
				new LabelFlingListener());
		setClickable(true);
	}

	public void setPosition(int currentTouchPosition) {
		this.position = currentTouchPosition;
	}

	public void addLabel(FavoriteLabelItem label) {
		// Nothing is added while labelAdapter is null, and no method of this class assigns it.
		if (labelAdapter != null) {
			labelAdapter.addNewLabel(label);
		}
	}

	public void setOnLabelClickListener(OnLabelClickListener labelClickListener) {
		this.labelClickListener = labelClickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadLabels();
	}

	private void loadLabels() {
		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		// Both search settings go on one visitor before it starts, and the results come back
		// through LabelLoadVisitorListener.
		visitor.setSearchLabelsByComicId(comicId);
		visitor.setSearchLabelsAll();
		visitor.setVisitorListener(new LabelLoadVisitorListener(this));
		visitStrategy.startVisitor(visitor);
	}

	@Override
	public void visible() {
		super.visible();
		// Loading again on every show picks up bookmarks added or deleted since the last display.
		loadLabels();
		container.addView(this, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Here the view is attached before the slide-in starts, which is the reverse of the
		// chapter panel's order.
		labelInfoBar.startAnimation(showAnimation);
	}

	@Override
	public void disVisible() {
		// Only starts the slide-out; the view stays in the container until
		// LabelHideAnimationListener acts.
		labelInfoBar.startAnimation(hideAnimation);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy visitStrategy) {
		this.visitStrategy = visitStrategy;
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Receives the index of the clicked bookmark.
	 */
	public static interface OnLabelClickListener {
		void onLabelClick(int index);
	}

	private final class LabelFlingListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean isconsumed = false;
			int y1 = (int) e1.getY();
			int y2 = (int) e2.getY();
			int x1 = (int) e1.getX();
			int x2 = (int) e2.getX();
			int offsetY = Math.abs(y1 - y2);
			int offsetX = Math.abs(x1 - x2);
			// Same rule as the chapter panel: positive velocityX above 600 with more horizontal
			// than vertical travel closes the panel, and other flings go to the default handler.
			if (velocityX > 600 && offsetY < offsetX) {
				isconsumed = true;
				disVisible();
			} else {
				isconsumed = super.onFling(e1, e2, velocityX, velocityY);
			}

			return isconsumed;
		}

	}
}
