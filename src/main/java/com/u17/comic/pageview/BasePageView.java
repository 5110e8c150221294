/*
 * Keeps two flags that page views share: whether the page has been created and whether it is
 * visible. onCreate sets the created flag and visible or disVisible toggle the visible one, while
 * subclasses can also set either flag directly. onResume and onPause do nothing here, so
 * subclasses override them.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.u17.comic.activity.BaseActivity;

public abstract class BasePageView extends LinearLayout implements PageView{

    protected static final int SNAP_VELOCITY = 600;
    protected static final Long ANIM_TIME = 200l;
	/**是否已经创建*/
	private boolean created = false;
	/**
	 * 是否可见
	 */
	private boolean visibleState = false;

	public BasePageView(Context context) {
		super(context);
		
	}
	
	
	
	/**
	 * 设置是否已创建
	 * @param p
	 */
	protected void setCreate(boolean p){
		created = p;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    created = true;
	}
	

    /**
     * 获取Activity，默认认为context为Activity,
     * 如果不正确，请自己重写此方法
     * @return Activity的对象
     */
    protected BaseActivity getActivity(){
        // Throws ClassCastException if the view was built with a context that is not a
        // BaseActivity.
        return (BaseActivity) getContext();
    }

	
	@Override
	public void visible() {
	    visibleState = true;
	}

	@Override
	public void disVisible() {	
	    visibleState = false;
	}



    @Override
    public void onResume() {}



    @Override
    public void onPause() {}
    
    protected void setVisible(boolean v){
        visibleState = v;
    }

    @Override
    public boolean isVisible() {
        return visibleState;
    }



    @Override
    public boolean isCreated() {
        return created;
    }

}
