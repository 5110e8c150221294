/*
 * Shows a two-page history record screen for one of two record types, picked by an int extra in
 * the launching intent. onCreate binds the views and applies the type, and onResume builds the
 * pager adapter when none exists. onNewIntent swaps in the new intent, applies its type and drops
 * the adapter, so the next onResume builds a fresh one. The type lives in a static field that the
 * adapter reads for titles, page counts, fragment arguments and item IDs. Each page is a
 * HistoryRecordsFragment that is given the type and its page position.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.u17.comic.fragment.user.HistoryRecordsFragment;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.ui.UnderlinePageIndicator;
import com.u17.core.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryRecordsActivity extends FragmentActivity {

    private static final String TAG = HistoryRecordsActivity.class.getSimpleName();
    private boolean debugEnabled = ULog.isDebugHistoryRecords;
    
    public static final int INTENT_TYPE_YAOQIBI = 50002;
    public static final int INTENT_TYPE_YUEPIAO = 50003;
    public static final String INTENT_TYPE_HISTORYRECORES = "com.u17.comic.activity.HistoryRecordsActivity.type";
    
    /**
     * Static, so every instance of this activity shares it. applyIntentType sets it from the
     * intent, and the adapter reads it on each call.
     */
    private static int currentType = 0;

    ViewPager viewPager;
    private RecordsPagerAdapter pagerAdapter;
    private UnderlinePageIndicator indicator;
    private RadioGroup tabGroup;
    RadioButton leftTab;
    RadioButton rightTab;
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_records);

        // findView
        viewPager = (ViewPager) findViewById(R.id.vp_recorders);
        indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        tabGroup = (RadioGroup) findViewById(R.id.rg_history_record_title);
        leftTab = (RadioButton) findViewById(R.id.rb_history_record_vp_title_left);
        rightTab = (RadioButton) findViewById(R.id.rb_history_record_vp_title_right);
        topBar = (TopBar) findViewById(R.id.top_bar);
        
        indicator.setFades(false);// disable fade
        applyIntentType();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntentType();
        // onResume runs after onNewIntent, and clearing the adapter here makes it build a new
        // adapter whose titles and fragments match the new type.
        pagerAdapter = null;
    }

    private void applyIntentType() {
        // A missing extra falls back to YAOQIBI. Any other value takes the yuepiao title branch.
        currentType = getIntent().getIntExtra(INTENT_TYPE_HISTORYRECORES, HistoryRecordsActivity.INTENT_TYPE_YAOQIBI);
        if (currentType == HistoryRecordsActivity.INTENT_TYPE_YAOQIBI) {
            topBar.setTitle(getString(R.string.records_title_coin));
        } else {
            topBar.setTitle(getString(R.string.records_title_yuepiao));
        }
        // The listeners are created again on every call, so each new intent replaces the ones set
        // before.
        topBar.setClickListner(new HistoryRecordsTopBarListener(this));
        tabGroup.setOnCheckedChangeListener(new HistoryRecordsCheckedChangeListener(this));
        indicator.setOnPageChangeListener(new HistoryRecordsPageChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is built once per type. Ordinary resumes keep the existing adapter and the
        // page the user is on.
        if (pagerAdapter == null) {
            pagerAdapter = new RecordsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            // The tab labels copy the adapter's titles for the current type, so they change along
            // with it.
            leftTab.setText(pagerAdapter.getPageTitle(0));
            rightTab.setText(pagerAdapter.getPageTitle(1));
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Pairs a tab title with the page position it belongs to.
     */
    public class PageInfo {

        private String title;
        private int pageIndex;

        public PageInfo(String title, int index) {
            this.title = title;
            this.pageIndex = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    final class RecordsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keyed by record type. Each list holds that type's pages in display order, so a pager
         * position is an index into the list.
         */
        private HashMap<Integer, List<PageInfo>> pageInfoMap = new HashMap<Integer, List<PageInfo>>();

        public RecordsPagerAdapter(FragmentManager fm) {
            super(fm);
            List<PageInfo> yaoqibi = new ArrayList<HistoryRecordsActivity.PageInfo>();
            yaoqibi.add(new PageInfo(getString(R.string.records_fragment_title_coin_recharge), 0));
            yaoqibi.add(new PageInfo(getString(R.string.records_fragment_title_coin_consume), 1));
            pageInfoMap.put(INTENT_TYPE_YAOQIBI, yaoqibi);
            
            List<PageInfo> yuepiao = new ArrayList<HistoryRecordsActivity.PageInfo>();
            yuepiao.add(new PageInfo(getString(R.string.records_fragment_title_yuepiao_get), 0));
            yuepiao.add(new PageInfo(getString(R.string.records_fragment_title_yuepiao_push), 1));
            pageInfoMap.put(INTENT_TYPE_YUEPIAO, yuepiao);
        }

        @Override
        public final Fragment getItem(int position) {
            Bundle args = new Bundle();
            // The fragment learns which record type and which page it shows from these two keys.
            args.putInt("com.u17.comic.fragment.HistoryRecordsFragment.tag", currentType);
            args.putInt("com.u17.comic.fragment.HistoryRecordsFragment.index", position);
            return Fragment.instantiate(HistoryRecordsActivity.this, HistoryRecordsFragment.class.getName(), args);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Both lists hold two entries, so only positions 0 and 1 resolve.
            return pageInfoMap.get(currentType).get(position).getTitle();
        }

        @Override
        public final int getCount() {
            return pageInfoMap.get(currentType).size();
        }

        @Override
        public long getItemId(int position) {
            // Puts the type in the upper 32 bits and the position in the lower bits. For example,
            // type 50003 at position 1 gives 50003 × 2^32 + 1 = 214761249701889.
            // FragmentPagerAdapter builds its fragment tags from this ID, so a fragment kept for
            // one type is not reused for the other.
            return ((long) currentType << 32) | position;
        }

    }
}
