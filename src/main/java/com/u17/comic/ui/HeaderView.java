/*
 * LinearLayout that remembers the last view added through addView(View) and returns it from
 * getView.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HeaderView extends LinearLayout {
    private View header = null;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return header;
    }

    @Override
    public void addView(View view) {
        // Each child added this way fills both dimensions. header keeps only the most recent
        // child, while earlier children stay in the layout.
        super.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        header = view;
    }
}
