/*
 * Contract for a widget that follows a ViewPager's page changes, can be bound to one at a starting
 * page, and forwards change events to another listener.
 */
package com.u17.comic.ui;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    void setViewPager(ViewPager view);

    void notifyDataSetChanged();

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
