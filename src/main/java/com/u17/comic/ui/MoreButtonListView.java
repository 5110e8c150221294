/*
 * A ListView that adds a footer holding a button and can ask for more data when scrolled near the
 * end. Setup inflates and attaches the footer, wires the button to a FooterClickListener, and
 * makes the view its own scroll listener. When automatic loading is on and loadState is not 5,
 * reaching the last rows sets loadState to 5 and calls OnMoreListener.onMore. onMoreLoadComp or
 * setEnableFooter puts it back to 6, allowing the next request.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

public class MoreButtonListView extends ListView implements AbsListView.OnScrollListener {
    private ViewGroup footerView = null;
    OnMoreListener moreListener = null;
    private AbsListView.OnScrollListener scrollListener = null;
    /**
     * Starts at 6; while it is 5, onScroll will not call onMore again.
     */
    private int loadState;
    private boolean autoLoadEnabled;
    private boolean footerEnabled;
    private int counter;
    private static final String TAG = MoreButtonListView.class.getSimpleName();
    private Button moreButton;

    public MoreButtonListView(Context context) {
        super(context);
        this.loadState = 6;
        this.autoLoadEnabled = false;
        this.footerEnabled = true;
        this.counter = 0;
        this.moreButton = null;
        this.initViews();
    }

    public MoreButtonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadState = 6;
        this.autoLoadEnabled = false;
        this.footerEnabled = true;
        this.counter = 0;
        this.moreButton = null;
        this.initViews();
    }

    public MoreButtonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.loadState = 6;
        this.autoLoadEnabled = false;
        this.footerEnabled = true;
        this.counter = 0;
        this.moreButton = null;
        this.initViews();
    }

    /**
     * Only stores the listener, so the superclass keeps this view as its real scroll listener;
     * onScrollStateChanged is forwarded to it, onScroll is not.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setEnableFooter(boolean enabled) {
        this.loadState = 6;
        this.footerEnabled = enabled;
    }

    private void initViews() {
        this.footerView = (ViewGroup)ContextUtil.getLayoutInflater(this.getContext()).inflate(R.layout.ui_more_botton_footer, this, false);
        this.moreButton = (Button)this.footerView.findViewById(R.id.more_btn);
        this.loadState = 6;
        this.addFooterView(this.footerView);
        this.moreButton.setOnClickListener(new FooterClickListener(this));
        // Goes through super because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(this);
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.moreListener = listener;
    }

    public void onMoreLoadComp() {
        this.loadState = 6;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires within one row of the end, e.g. first=10, visible=8, total=19 gives 18 >= 18.
        // loadState becomes 5 before onMore, so the repeated onScroll calls during one scroll do
        // not request again.
        if(this.getAdapter() != null && this.autoLoadEnabled && this.loadState != 5 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            ULog.d(TAG, "check right");
            this.loadState = 5;
            if(this.moreListener != null) {
                this.moreListener.onMore();
            }
        }

    }

    public void onScrollStateChanged(AbsListView view, int state) {
        if(this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, state);
        }

    }

    protected void onDetachedFromWindow() {
        // Any exception thrown by the superclass while detaching is caught and ignored.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            ;
        }

    }

    public interface OnMoreListener {
        void onMore();
    }
}
