/*
 * Shows a chapter list panel over the reading container. setData fills a fresh adapter from a
 * ComicDetail and scrolls the list near the current chapter. visible() attaches the panel to the
 * container at full size and slides the info bar in from the right. disVisible() only starts the
 * slide-out, and anything after that is left to ChapterHideAnimationListener. A fast rightward,
 * mostly horizontal fling anywhere on the panel also starts the slide-out, while taps, item clicks
 * and the sort button go to their own listeners.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.adapter.ComicReadChapterAdpter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class ComicReadChapterPageView extends BasePageView {
	ViewGroup container = null;

	private ViewGroup chapterInfoBar = null;

	private TextView chapterInfoText = null;

	ListView chapterList = null;

	private ViewGroup sortButton = null;

	ImageView sortIcon = null;

	boolean enabled = true;

	ComicReadChapterAdpter chapterAdapter = null;

	private Animation showAnimation = null;

	private Animation hideAnimation = null;

	ComicReadPageView.SwitchChapterListener chapterChangerListener;

	int currentChapterIndex = -1;

	private ComicDetail chapterDetail = null;

	public ComicReadChapterPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_comic_read_chapter, this);

		// Clicks on the outer group close the panel through ChapterReadCloseClickListener;
		// setClickable(true) makes sure taps there are reported at all.
		ViewGroup chapterViewGroup = (ViewGroup) this
				.findViewById(R.id.chapter_page_view);
		chapterInfoBar = (ViewGroup) this.findViewById(R.id.chapter_info_bar);
		chapterInfoText = (TextView) this.findViewById(R.id.chapter_info_tv);
		chapterList = (ListView) this.findViewById(R.id.chapter_list);
		sortButton = (ViewGroup) this.findViewById(R.id.chapter_sort_btn);
		sortIcon = (ImageView) this.findViewById(R.id.sort_iv);
		chapterViewGroup.setClickable(true);
		chapterViewGroup.setOnClickListener(new ChapterReadCloseClickListener(
				this));
		chapterList.setOnItemClickListener(new ChapterItemClickListener(this));
		sortButton.setOnClickListener(new ChapterSortClickListener(this));
		// The slide distance is 82% of screen width, so a 720 px wide screen gives x = 590. Show
		// runs from x to 0 and hide runs from 0 to x.
		int x = (int) (ContextUtil.getScreenSize(getContext()).width * 0.82);
		showAnimation = new TranslateAnimation(x, 0, 0, 0);
		hideAnimation = new TranslateAnimation(0, x, 0, 0);
		showAnimation.setDuration(200);
		hideAnimation.setDuration(200);
		// Only the hide animation has a listener, so any work after the bar has slid out belongs
		// there and not to disVisible().
		hideAnimation.setAnimationListener(new ChapterHideAnimationListener(
				this));
		// Created once here and never replaced; dispatchTouchEvent depends on it being non-null.
		gestureDetector = new GestureDetector(getContext(),
				new ChapterFlingListener());
		setClickable(true);
	}
 
	
	public void setData(ComicDetail data, WrappedChapterDetail currentChapter){
		this.chapterDetail = data;
		// Shows the chapter count; this throws if data or its chapter list is null.
		chapterInfoText.setText("当前共有" + data.getChapterList().size()+"章");
		// A new adapter is built on every call, so repeated setData calls never carry over old
		// rows.
		chapterAdapter = new ComicReadChapterAdpter(getContext(),data.getIs_vip());
		// The adapter returns the row of the current chapter, and the package-visible field keeps
		// it for the listeners.
		currentChapterIndex = chapterAdapter.setData(data.getChapterList(), currentChapter.getChapterId());
		chapterList.setAdapter(chapterAdapter);
		// Leaves up to three rows above the current chapter; index 10 scrolls to row 7. For
		// indices 0 to 3 the list stays at the top.
		if(currentChapterIndex >3 ){
			chapterList.setSelection(currentChapterIndex - 3);
		}
	}
	
	public void setChapterChangerListener(ComicReadPageView.SwitchChapterListener chapterChangerListener) {
		this.chapterChangerListener = chapterChangerListener;
	}

	@Override
	public void visible() {
		super.visible();
		chapterInfoBar.startAnimation(showAnimation);
		container.addView(this,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}

	@Override
	public void disVisible() {
		// Unlike the help and light panels, this neither calls super nor removes the view itself.
		chapterInfoBar.startAnimation(hideAnimation);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public void onDestroy() {
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so every event still reaches the children through
		// normal dispatch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private final class ChapterFlingListener extends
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
			// velocityX must be positive, so only rightward flings close the panel. A 900 px/s
			// fling with dx 200 and dy 50 closes it, and any leftward fling never does.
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
