/*
 * An on/off switch drawn as one image that swaps between two drawables. The state changes through
 * setButtonState or by touch: releasing on the left half turns it off, on the right half turns it
 * on, and a quick sideways swipe can toggle it even when it ends on the half matching the current
 * state. Each real change notifies the OnStateChangeListener and swaps the image; the width for
 * the half test comes from onLayout.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

/**
 * 开关按钮类<br>
 */
public class SliderButton extends LinearLayout {

	private boolean checked = false; // 开或者关
	/**
	 * X of the current press, or null when no press is in progress; a repeated ACTION_DOWN keeps
	 * the first recorded press.
	 */
	private Float downX=null;
	private ImageView imageView = null;
	private int width = 0;
	private long downTime = 0L;
	private long upTime = 0L;

	private OnStateChangeListener stateChangeListener = null;

	private void initView() {
		this.setClickable(true);
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.ui_slider_button, this);
		imageView = (ImageView) findViewById(R.id.btn_image);
	}

	/**
	 * Does nothing when the state is unchanged, so the listener fires only on real changes.
	 */
	public void setButtonState(boolean checked) {
		if(this.checked != checked){
		this.checked = checked;
		if(stateChangeListener != null){
			stateChangeListener.onStateChange(this, this.checked);
		}
		updateImage();
		}
	}
	
	public boolean getButtonState(){
		return checked;
	}

	private int offImageRes;
	private int onImageRes;

	/**
	 * Attributes are matched by index within the SliderButton styleable: 0 is the initial state, 1
	 * the on image, 2 the off image. initView must run before updateImage because it creates
	 * imageView.
	 */
	public SliderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.SliderButton);
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = array.getIndex(i);
			if(attr == 0){
				checked = array.getBoolean(attr, false);
			}else if(attr == 2){
				offImageRes = array.getResourceId(attr, 0);
			}else if(attr == 1){
				onImageRes = array.getResourceId(attr,0);
			}
		}
		array.recycle();
		initView();
		updateImage();
	}

	public SliderButton(Context context) {
		super(context);
		initView();
	}

	
	public void setOnStateChangeListener(OnStateChangeListener listener){
		this.stateChangeListener = listener;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Saves the width for the half test in onTouchEvent; it is 0 before the first layout.
		width = r - l;
		super.onLayout(changed, l, t, r, b);
	}

	private void updateImage() {
		if (checked) {
			imageView.setImageResource(onImageRes);
		} else {
			imageView.setImageResource(offImageRes);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			if(downX == null){
				downX = event.getX();
				downTime = System.currentTimeMillis();
			}

			break;
		case (MotionEvent.ACTION_UP):
			if(downX != null){
				float downX_ = downX;
				downX = null;
				boolean stateChanged = false;
				float upX = event.getX();
				upTime = System.currentTimeMillis();
				long deltaTime = upTime - downTime;
				// The release point decides first: with width 100, releasing at x 30 turns the
				// switch off.
				if (upX < width / 2) {
					if (checked) {
						checked = false;
						stateChanged = true;
					}
				} else {
					if (!checked) {
						checked = true;
						stateChanged = true;
					}
				}
				// When the release half already matches the state, a swipe still toggles if it
				// moved, took under 200 ms and started on the half matching the current state;
				// e.g. checked, pressed at 80 and released at 60 within 150 ms turns it off.
				if (!stateChanged) {
					// 判断是否是快速滑动事件
					int delta = (int)(upX - downX_);
					boolean fastFling = false;
					if(delta!=0){
						if(delta < 0 && deltaTime < 200 && checked && downX_ >= (width/2)){
							checked = false;
							fastFling = true;
						}
						if(delta > 0 && deltaTime < 200 && !checked && downX_ <= (width/2)){
							checked = true;
							fastFling = true;
						}
						stateChanged = fastFling;
					}
					
				} 
				if (stateChanged) {
					if(this.stateChangeListener!=null){
						stateChangeListener.onStateChange(this, checked);
					}
					updateImage();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public static interface OnStateChangeListener{
		public void onStateChange(View view,boolean newState);
	}
}
