/*
 * Shows the recommendation page in a WebView and puts this fragment's title and a search icon on
 * the activity's shared top bar. Once the activity exists, it finds its views, registers click
 * listeners, and warns by dialog when there is no network or no wifi. Every onResume reloads the
 * page. loadPage picks the WebView cache mode by comparing the saved recommend version with the
 * one from the update info, then hands the URL to a runnable on the UI thread.
 */
package com.u17.comic.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;

/**
 * 推荐
 */
public class RecommendFragment extends Fragment {

    @SuppressWarnings("unused")
    static final String TAG = RecommendFragment.class.getSimpleName();

    WebView webView = null;
    /**
     * This flag is reset to false at the start of each loadPage and set to true only through
     * markPageLoaded.
     */
    boolean pageLoaded = false;
    MyProgressBar loadingBar = null;
    private TopBar topBar;
    private boolean firstLoad = true;

    public RecommendFragment() {
        super();
    }

    /**
     * 标记页面已加载
     */
    static boolean markPageLoaded(RecommendFragment fragment) {
        fragment.pageLoaded = true;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupListener();
        // With no network only the unavailable dialog appears; the wifi warning is shown only when
        // a non-wifi connection exists.
        if (!ContextUtil.isNetWorking(getActivity())) {
            AppUtil.linkDialogRemind(this.getActivity(), "网络提示", "网络不可用,请检查网络设置");
        } else {
            if (!ContextUtil.getWifiConnectionStat(getActivity())) {
                String msg = "阅读漫画时在2G/3G网络下会消耗大量流量,建议开启wifi后阅读.";
                AppUtil.linkDialogRemind(getActivity(), "阅读提示", msg);
            }
        }
    }

    /**
     * UI元素初始化
     */
    public void initViews() {
        loadingBar = (MyProgressBar) getView().findViewById(R.id.loading);
        webView = (WebView) getView().findViewById(R.id.web);

        // This cast assumes the host is MainActivity. The top bar is shared, so reset clears
        // earlier settings before this fragment's icon and title are applied.
        topBar = ((MainActivity) getActivity()).getTopBar();
        topBar.reset();
        topBar.setRightButtonSrc(R.drawable.top_bar_search);
        topBar.setTitle("推荐");
    }

    /**
     * 注册各UI元素的事件监听器
     */
    public void setupListener() {
        loadingBar.setOnClickListener(new RecommendRefreshClickListener(this));
        topBar.setClickListner(new RecommendSearchClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning to this fragment always fetches the page
        // again.
        loadPage();
    }

    final void loadPage() {
        pageLoaded = false;

        // The versions are compared by int value; for example, a saved 3 against an update version
        // of 4 gives true.
        boolean isUpdateRecommend = Config.getInstance().getRecommendVersion(getActivity()).intValue() != Config.EnterUpdateInfo.recommendUpdateVersion.intValue();

        boolean isNetWorking = ContextUtil.isNetWorking(getActivity());
        // The cache is bypassed only when the recommendation has changed and the device is online.
        // Otherwise cached content is used if present, falling back to the network.
        int cacheMode = (isUpdateRecommend && isNetWorking) ? WebSettings.LOAD_NO_CACHE
                : WebSettings.LOAD_CACHE_ELSE_NETWORK;

        this.webView.clearCache(true);// 清除所有缓存

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The app cache directory sits under the path returned by getSDPath.
        this.webView.getSettings().setAppCachePath(ContextUtil.getSDPath() + "/u17phone/cache/app");
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setCacheMode(cacheMode);
        this.webView.requestFocus();
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setWebViewClient(new RecommendWebViewClient(this, isUpdateRecommend));
        WebView view = this.webView;

        String url = NetAccessURL.getRecommendURL();
        // With a null or empty URL nothing is loaded and the view keeps its current visibility.
        if (url != null && !url.equals("")) {
            // The view is made invisible before the load is posted; nothing in this method shows
            // it again.
            view.setVisibility(View.INVISIBLE);
            // loadPage is called from onResume on the UI thread, so runOnUiThread runs the
            // runnable at once rather than queueing it.
            getActivity().runOnUiThread(
                    new RecommendLoadUrlRunnable(this, view, url));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the Config singleton off the UI thread. It is an inner class so it can use the
     * enclosing fragment's getActivity().
     */
    public class SaveConfigTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Config.getInstance().saveConfig(getActivity());
            return null;
        }

    }

}
