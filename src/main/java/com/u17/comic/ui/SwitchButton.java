/*
 * A two-sided switch that reports which half the user released on. It keeps leftState and the
 * midpoint from onLayout; on ACTION_UP a release on the half opposite the current state flips
 * leftState and calls the OnStateListener with true for the right half and false for the left. A
 * release on the current half does nothing, and the view consumes every touch event.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 绘制开关按钮<br>
 */
public class SwitchButton extends RelativeLayout{

    public SwitchButton(Context context) {
        super(context);
    }
    
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }
    
    private OnStateListener stateListener = null;
    public interface OnStateListener{
        public void onStateChange(boolean newValue);//新的值的状态,左边按压则为false,否则为true
    }
    
    
    public OnStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(OnStateListener stateListener) {
        this.stateListener = stateListener;
    }
    
    private float midX = 0f;
    /**
     * Starts on the left; setLeftPressed changes it without calling the listener.
     */
    private boolean leftState = true;//左边按压
    public void setLeftPressed(boolean left){
        leftState = left;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        midX = (r - l)/2f;
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case ( MotionEvent.ACTION_UP):
            float upX = event.getX();
            if(!leftState){
                if(upX < midX){
                    leftState = true;
                    if(stateListener != null){
                        stateListener.onStateChange(false);
                    }
                }
            }else{
                if(upX > midX){
                    leftState = false;
                    if(stateListener != null){
                        stateListener.onStateChange(true);
                    }
                }
            }
            break;
        default:
            break;
        }
        // Returning true for every event keeps this view receiving the gesture, so ACTION_UP
        // arrives.
        return true;
    }
}
