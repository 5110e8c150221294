/*
 * Drives the recommendation WebView of RecommendFragment: link taps parse a comic id from the URL
 * and open ComicInfoActivity, while page events switch between the fragment's loading bar and its
 * web view. Load errors and unparsable links call markPageLoaded, after which onPageFinished shows
 * an error instead of the page.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u17.comic.Config;
import com.u17.comic.activity.ComicInfoActivity;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

final class RecommendWebViewClient extends WebViewClient {
	final RecommendFragment recommendFragment;
	/**
	 * When true, a successful load stores Config.EnterUpdateInfo.recommendUpdateVersion and saves
	 * the config.
	 */
	final boolean saveVersion;

	RecommendWebViewClient(RecommendFragment recommendfragment, boolean flag) {
		super();
		recommendFragment = recommendfragment;
		saveVersion = flag;
	}

	/**
	 * Always returns true, so the WebView never follows a link itself; taps on a hidden fragment
	 * are dropped.
	 */
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		boolean flag = true;
		if (recommendFragment.isVisible()) {
			int i;
			try{
				String as[] = s.split("//");
				i = Integer.valueOf(as[as.length - 1]).intValue();
			} catch(Exception e) {
				RecommendFragment.markPageLoaded(recommendFragment);
				recommendFragment.loadingBar.setVisibility(View.VISIBLE);
				recommendFragment.loadingBar.setProgressLoadError("网络不给力，点击“漫画坊”尝试刷新页面");
				return flag;
			}
			
			Intent intent = new Intent();
			intent.putExtra("comic_id", i);
			intent.setClass(recommendFragment.getActivity(),
					ComicInfoActivity.class);
			recommendFragment.startActivity(intent);
		}
		return flag;
	}

	public final void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		ULog.record(RecommendFragment.TAG, (new StringBuilder())
				.append("onPageFinished:").append(s).toString());
		if (recommendFragment.isVisible()
				&& !recommendFragment.pageLoaded) {
			ULog.d(RecommendFragment.TAG, "load right");
			recommendFragment.loadingBar.setVisibility(View.GONE);
			recommendFragment.webView.setVisibility(View.VISIBLE);
			if (saveVersion) {
				Config.getInstance().setRecommendVersion(
						Config.EnterUpdateInfo.recommendUpdateVersion);
				recommendFragment.new SaveConfigTask().execute(new Void[0]);
			}
		} else if (recommendFragment.pageLoaded) {
			recommendFragment.loadingBar.setVisibility(View.VISIBLE);
			if (!ContextUtil.isNetWorking(recommendFragment.getActivity())) {
				recommendFragment.loadingBar.setProgressLoadError("没有检查到网络，点击“漫画坊”尝试刷新页面");
			} else {
				recommendFragment.loadingBar.setProgressLoadError("加载失败了，请重新尝试");
			}
		}
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		super.onPageStarted(webview, s, bitmap);
		recommendFragment.loadingBar.setVisibility(View.VISIBLE);
		recommendFragment.loadingBar.setProgressInfo("正在加载中");
	}

	public final void onReceivedError(WebView webview, int i, String s,
			String s1) {
		ULog.record((new StringBuilder()).append(RecommendFragment.TAG)
				.append("  onReceivedError").toString(),
				(new StringBuilder()).append("errorCode:").append(i).toString());
		super.onReceivedError(webview, i, s, s1);
		// Runs before the visibility check, so a later onPageFinished takes the error branch even
		// if the fragment was hidden.
		RecommendFragment.markPageLoaded(recommendFragment);
		if (recommendFragment.isVisible()) {
			recommendFragment.loadingBar.setVisibility(View.VISIBLE);
			recommendFragment.webView.setVisibility(View.GONE);
			recommendFragment.loadingBar.setProgressLoadError("加载数据异常,请稍候重试");
		}
	}
}
