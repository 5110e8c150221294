/*
 * Hosts the bookshelf screen as three child-fragment tabs (shelf, bookmarks and recent reading) in
 * a ViewPager, driven by a tab title bar and the activity's top bar with its edit button. The
 * instance is retained, so pagerAdapter and currentPageIndex outlive activity recreation while the
 * views are rebuilt in onActivityCreated each time. A currentPageIndex of -1 means no page is
 * chosen yet, and it is then taken from the title bar's selection. onResume sets the shared image
 * fetcher up for covers; onPause and onDestroyView clear the shared data strategy.
 */
package com.u17.comic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.fragment.favorite.LableRecordsFragment;
import com.u17.comic.fragment.favorite.ReadRecordsFragment;
import com.u17.comic.fragment.favorite.ShelfRecodsFragment;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.pageview.Editable;
import com.u17.comic.pageview.PageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TitleBar;
import com.u17.comic.ui.TopBar;
import com.u17.core.cache.FileCache;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    private List<PageView> pageViews;
    static final String TAG = FavoriteFragment.class.getSimpleName();
    public static final int MSG_LOGIN_RESULT = 0x0b;
    private ImageFetcher imageFetcher;
    TopBar topBar;
    TitleBar titleBar;
    ViewPager viewPager;
    ViewPagerAdapter pagerAdapter;
    /**
     * Must implement Editable, because updateEditButtonText casts it.
     */
    Fragment currentFragment;
    /**
     * -1 marks an unset page; initViews replaces it with a real tab index.
     */
    int currentPageIndex = -1;

    /** 根据当前页面的编辑状态更新右侧按钮文字 */
    static void updateEditButtonText(FavoriteFragment fragment) {
        // Throws if currentFragment is null or does not implement Editable, so it must be set
        // before the top bar is used.
        if (((Editable) fragment.currentFragment).isEditable()) {
            fragment.topBar.setRightButtonText("取消");
        } else {
            fragment.topBar.setRightButtonText("编辑");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcher = U17Comic.getAppInstance().getImageFetcher();
        // Because of this, onCreate is not rerun after a configuration change, and fields such as
        // pagerAdapter carry over.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
        // The index chosen by initViews is held locally and written back after setCurrentItem, so
        // the stored value is the one initViews chose.
        int currentIndex = currentPageIndex;
        if (pagerAdapter == null) {
            // Created once and reused across view rebuilds, since the instance is retained; child
            // fragments belong to getChildFragmentManager.
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity());
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current tab alive off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentIndex);
        currentPageIndex = currentIndex;
        setupListener();
    }
    public void initViews(Bundle savedInstanceState) {
        topBar = ((MainActivity) getActivity()).getTopBar();
        topBar.reset();
        topBar.setRightButtonText("编辑");
        topBar.setTitle("我的书架");
        titleBar = (TitleBar) getView().findViewById(R.id.title_bar);
        viewPager = (ViewPager) getView().findViewById(R.id.view_page);
        if(savedInstanceState != null) {
            // Falls back to -1 when the key is missing, which the next check treats as unset.
            currentPageIndex = savedInstanceState.getInt("curDisplayPage", -1);
        }
        if(currentPageIndex == -1) {
            // On a fresh start the title bar's selection wins; otherwise the saved page is pushed
            // to the title bar.
            currentPageIndex = titleBar.getCurSelectNum();
        } else {
            titleBar.goToPage(currentPageIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupImageFetcher();
    }

    protected void setupImageFetcher() {
        // Covers load from the cover file cache, with default_cover shown while they load.
        FileCache cache = U17Comic.getCoverCache();
        imageFetcher.setLoadingBitmap(R.drawable.default_cover);
        imageFetcher.setLocalCacheFile(cache);
        imageFetcher.setIsCacheableDrawble(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearDataStrategy();
    }
    
    private static void clearDataStrategy() {
        U17Comic.getDataStratey().clear();
    }

    public void setupListener() {
        topBar.setClickListner(new FavoriteEditClickListener(this));
        titleBar.setTitleBarClickListener(new FavoriteTitleClickListener(this));
        viewPager.setOnPageChangeListener(new FavoritePageChangeListener(this));
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The index is written before super so it is saved with the rest of the state.
        outState.putInt("curDisplayPage", currentPageIndex);
        super.onSaveInstanceState(outState);
    }

    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearDataStrategy();
        if (pageViews != null) {
            for (PageView pageView : pageViews) {
                pageView.onDestroy();
            }
        }
    }
    /**
     * Describes one tab: its title, the fragment class to instantiate and that fragment's
     * arguments.
     */
    public class PageInfo{
        private String pageTitle = "";
        private Class clazz;
        private Bundle bundle;

        public PageInfo(String pageTitle,Class clazz,Bundle bundle){
            this.pageTitle = pageTitle;
            this.clazz = clazz;
            this.bundle = bundle;
        }
        
        public String getPageTitle() {
            return pageTitle;
        }
        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }
        public Class getmClazz() {
            return clazz;
        }
        public void setmClazz(Class clazz) {
            this.clazz = clazz;
        }
        public Bundle getBundle() {
            return bundle;
        }
        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
        
        
        
    }
    public class ViewPagerAdapter extends FragmentPagerAdapter{
        private ArrayList<PageInfo> pageInfos = new ArrayList<FavoriteFragment.PageInfo>();
        private Context context;

        public ViewPagerAdapter(FragmentManager fm,Context context) {
            super(fm);
            this.context = context;
            initPages();
        }

        public void initPages(){
            // The insertion order fixes the tab indices: 0 shelf, 1 bookmarks, 2 recent reading.
            pageInfos.add(new PageInfo("我的书架", ShelfRecodsFragment.class, null));
            pageInfos.add(new PageInfo("我的书签", LableRecordsFragment.class, null));
            pageInfos.add(new PageInfo("最近阅读", ReadRecordsFragment.class, null));
        }
        @Override
        public int getCount() {
            return pageInfos.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return pageInfos.get(position).getPageTitle();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the tab's fragment reflectively by class name; FragmentPagerAdapter calls
            // this only when no fragment exists yet for the position.
            return Fragment.instantiate(context,pageInfos.get(position).getmClazz().getName(),pageInfos.get(position).getBundle());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Defers to FragmentPagerAdapter, which detaches the page's fragment rather than
            // removing it, so its state is kept.
            super.destroyItem(container, position, object);
        }

        
    }
}
