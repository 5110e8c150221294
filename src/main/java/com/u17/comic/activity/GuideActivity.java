/*
 * Runs the onboarding guide: a ViewPager over four GuidePageView pages built with indexes 0 to 3.
 * On creation it sets the first-use flag to false and the guide version to 2 in Config, and starts
 * the first page's lifecycle by hand. A page change listener remembers the latest scroll state
 * and, when the user drags on past the last page, saves Config, opens MainActivity and finishes
 * the guide.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.u17.comic.Config;
import com.u17.comic.adapter.ViewPageAdapter;
import com.u17.comic.pageview.GuidePageView;
import com.u17.comic.pageview.PageView;
import com.u17.comic.phone.comic68471.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

    private ViewPager viewPager = null;
    private List<PageView> pages;
    private ViewPageAdapter pageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        
        viewPager = (ViewPager) findViewById(R.id.view_page); 
        
        //标记用户已经使用过本app，不再启动guide界面
        Config.getInstance().setFirstUseApp(false);
        // Within this activity these settings are written out by saveConfig only when the user
        // swipes past the last page.
        Config.getInstance().setGuideVersion(2);
        
        pages = new ArrayList<PageView>();
        PageView page1 = new GuidePageView(this, 0);
        PageView page2 = new GuidePageView(this, 1);
        PageView page3 = new GuidePageView(this, 2);
        PageView page4 = new GuidePageView(this, 3);
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
        
        pageAdapter = new ViewPageAdapter(pages);
        
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        
        //调用第一页面的生命周期
        PageView pageView = pages.get(0);
        pageView.onCreate(null);
        pageView.visible();
    }
        
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
    
    /**
     * Latest scroll state reported by the pager; it starts at 0, which is
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private int scrollState;
    
    private final class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {
            //记录滑动状态
            scrollState = state;
            
        }

        /**
         * With four pages getCount() - 1 is 3. Dragging further on page 3 leaves position 3 with
         * offset 0.0 and 0 pixels, since no page lies beyond it, so the branch fires; dragging
         * back toward page 2 reports position 2 and does not.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //是否滑动到最后一个页面了
            if (arg0 == pageAdapter.getCount() - 1){
                //用户仍在拖动
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING
                        && arg1 == 0.0f
                        && arg2 == 0) {
                    //表示不是第一次进入app
                    Config.getInstance().setFirstUseApp(false);
                    Config.getInstance().saveConfig(GuideActivity.this);
                    
                    //启动主界面
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the guide from the back stack, so pressing back in
                    // MainActivity does not return to it.
                    GuideActivity.this.finish();
                    
                }
            }
        }

        @Override
        public void onPageSelected(int arg0) {
        }
        
    }

}
