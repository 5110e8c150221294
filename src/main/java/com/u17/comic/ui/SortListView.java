/*
 * A ListView that can inflate a header layout named in XML and add it at the top of the list. The
 * header layout is expected to hold a SwitchButton with id switch_btn, whose changes are passed to
 * an OnHeaderClickListner after filtering against leftPressed. On attach the list selects position
 * 1, the first row after the header.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

/**
 *  排序效果的清单ListView
 */
public class SortListView extends ListView{

    public SortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initHeader();
    }
    
    public SortListView(Context context){
        super(context);
        initHeader();
    }
    
    public SortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initHeader();
    }
    
    private Integer headerLayoutId = null;
    /**
     * Only the attribute at index 0, a header layout id, is used; a zero id leaves headerLayoutId
     * null and no header is built.
     */
    private void readAttributes(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SortListView);
        int n = a.getIndexCount();
        for(int i=0;i<n;i++){
            int attr = a.getIndex(i);
            if(attr == 0){
                int resId = a.getResourceId(attr,0);
                if(resId != 0){
                    headerLayoutId = resId;
                }
                // Stops once index 0 is found, since no other attribute is read.
                break;
            }
        }
        a.recycle();
    }
    
    public interface OnHeaderClickListner{
        public void onHeaderClick();
    }
    
    OnHeaderClickListner headerClickListener = null;
    public void setOnHeaderClickListener(OnHeaderClickListner listener){
        this.headerClickListener = listener;
    }
    
    /**
     * Null until setIsPressedLeft is called; while null every switch change is passed on.
     */
    Boolean leftPressed = null;
    /**
     * Needs the header, since it updates the header's switch directly.
     */
    public void setIsPressedLeft(boolean left){
        this.leftPressed = left;
        switchButton.setLeftPressed(left);
    }
    
    SwitchButton switchButton = null;
    private void initHeader(){
        if(headerLayoutId != null){
            View headerView = ContextUtil.getLayoutInflater(
                    getContext()).inflate(headerLayoutId,this,false);
            switchButton = (SwitchButton) headerView.findViewById(R.id.switch_btn);
            switchButton.setStateListener(new SwitchButton.OnStateListener() {
                
                @Override
                public void onStateChange(boolean newValue) {
                    if(headerClickListener != null){
                        if(leftPressed == null){
                            headerClickListener.onHeaderClick();
                        }else if(leftPressed == newValue){//newValue:右边按压为true
                            switchButton.setLeftPressed(leftPressed);//切回本列表时仍是本列表的状态
                            headerClickListener.onHeaderClick();
                        }
                    }
                }
            });
            addHeaderView(headerView);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        // When a header is present, position 1 is the first data row, so the header starts
        // scrolled above the top.
        setSelection(1);
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
}
