/*
 * Backs a ViewPager with a fixed list of PageView objects: instantiateItem adds the page at a
 * position to the pager and returns the page itself as its key, so isViewFromObject can compare by
 * identity, and destroyItem removes the page again. The caller's list is kept by reference, so the
 * page count follows it; no pager state is saved or restored.
 */
package com.u17.comic.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.u17.comic.pageview.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPage的持有页内容缓存器
 */
public class ViewPageAdapter extends PagerAdapter {
    private static final String TAG = ViewPageAdapter.class.getSimpleName();
    private List<PageView> pages = null;

    /**
     * 构造方法，准备好已经有的
     */
    public ViewPageAdapter(List<PageView> pages) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (pages != null) {
            this.pages = pages;
        } else {
            this.pages = new ArrayList<PageView>();
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (pages != null) {
            // Positions past the end of the list are ignored.
            if (position < pages.size()) {
                View view = (View) pages.get(position);
                if (view != null) {
                    ((ViewPager) container).removeView(view);
                }
            }
        }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * 获取布局
     */
    @Override
    public Object instantiateItem(View container, int position) {
        PageView view =  pages.get(position);
        ((ViewPager) container).addView((View)pages.get(position), 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View page, Object object) {
        return page == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
