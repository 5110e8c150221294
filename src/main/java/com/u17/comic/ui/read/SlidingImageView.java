/*
 * A RelativeLayout that stacks a ListImageView for the comic pages and a TucaoContainerView
 * overlay, both filling the layout, and forwards most calls to one of the two. The list receives a
 * back reference to this view. Touches pass through onInterceptTouchEvent, which feeds a
 * GestureDetector built with a SlidingGestureListener and intercepts only while the flag set by
 * setIntercept is true.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.core.ULog;

/**
 * 漫画阅读内容切换界面
 */
public class SlidingImageView extends RelativeLayout {

	private static String logTag = SlidingImageView.class.getSimpleName();

	private Context context;

	/** 漫画阅读内容的ListView */
	private ListImageView listView;

	private GestureDetector gestureDetector;

	/** 是否拦截消息 */
	private boolean intercept = false;
	/** 是否输出调试日志 */
	private boolean debugEnabled = ULog.isDebugComicReadActivity;

	TucaoContainerView tucaoView;
	
	public SlidingImageView(Context context) {
		this(context, null);
	}

	public SlidingImageView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public SlidingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The list is added first and the overlay second, so the overlay is drawn above it.
		listView = new ListImageView(this.context);
		listView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(listView);
		listView.setSlidingView(this);

		tucaoView = new TucaoContainerView(this.context);
		tucaoView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tucaoView);

		gestureDetector = new GestureDetector(this.context, new SlidingGestureListener(this));

	}

	/**
	 * 外面设置拦截与否
	 * 
	 * @param intercepted
	 */
	public void setIntercept(boolean intercepted) {
		// While true, onInterceptTouchEvent takes the rest of each gesture away from the children.
		this.intercept = intercepted;
	}

	/**
	 * 跳转到指定位置
	 * 
	 * @param location
	 */
	public void relayoutImageView(int location) {
		listView.relayoutImageView(location);
	}

	/** 得到内容的ListView */
	public ListImageView getListImageView() {
		return listView;
	}

	/** 重置 */
	public void reset() {
		listView.resetDemension();
	}

	public TucaoContainerView getTucaoContainerView(){
		return tucaoView; 
	}
	
	/**
	 * 通知阅读模式改变
	 */
	public void notifiyReadModeChanged() {

		// Skipped until the list has an adapter.
		if (listView != null && listView.getAdapter() != null) {
			listView.resetAllChild();
			listView.invalidate();
		}
	}

	/**
	 * 恢复缩放
	 */
	public void recover() {
		listView.recoverScale();
	}

	/**
	 * 开始吐槽
	 * @param image currentImage;
	 * @param imageDisplayParams 显示器参数
	 */
	public void onStartTucao(Image image,ImageDisplayParams imageDisplayParams){
		// Either value being null makes this a no-op, so the overlay only starts with both.
		if(image==null || imageDisplayParams==null){
			return ;
		}
		tucaoView.onStart(image,imageDisplayParams);
	}
	
	public void onTucaoViewEnterPort(){
		tucaoView.onEnterViewPort();
	}
	
	public void onTucaoViewExitPort(){
		// The overlay is told it left the viewport before its child views are removed and its
		// state is reset.
		tucaoView.onExitViewPort();
		tucaoView.removeAllViews();
		tucaoView.resetTucaoState();
	}

	public void prinf(){
		int x = tucaoView.getScrollX();
		int y = tucaoView.getScrollY();
	}
	
	public void onTucaoParamsChanged(ImageDisplayParams params){
		if(params !=null ) {
			tucaoView.onImageParamsChanged(params);
		}
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees every event, intercepted or not, so gestures are tracked while
		// children still receive touches; only the flag decides interception.
		gestureDetector.onTouchEvent(ev);
		return intercept;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
