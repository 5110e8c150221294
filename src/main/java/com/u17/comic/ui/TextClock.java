/*
 * A TextView that shows the current time in the k:mm pattern and refreshes it every ten seconds
 * while attached to a window. Attaching creates a Handler and a Runnable that sets the text and
 * posts itself again; detaching sets a flag that makes the next run return without posting.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TextClock extends TextView{
    public TextClock(Context context) {
        super(context);
        initFormat();
    }
    
    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormat();
    }
    
    public TextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFormat();
    }

    
    Calendar calendar = null;
    String format = null;
    private void initFormat(){
        format = "k:mm";
        if(calendar == null)
            calendar = Calendar.getInstance();
    }
    
    boolean detached = false;
    
    Handler handler = null;
    
    Runnable ticker = null;
    
    
    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // Created on attach, on the thread that attaches the view, so ticks run on that thread.
        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                if(detached)
                    return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format, calendar));
                handler.postDelayed(ticker, 1000 * 10);
            }
        };
        // Runs the first tick at once so the time shows on attach rather than after the first
        // ten-second delay.
        ticker.run();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
