/*
 * Drives the news web view's visibility and reports load progress to the activity's handler. The
 * activity's pageLoaded flag decides whether a finished load reveals the page or only signals the
 * end of a reload. Load errors hide the view and show the activity's error text.
 */
package com.u17.comic.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebViewClient extends WebViewClient {

	final NewsActivity activity;

	NewsWebViewClient(NewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returning true means the WebView never follows a clicked link itself; the click is
	 * swallowed.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 覆盖WebView为了关闭WebView原生点击事件
		return true;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);

		// The message is taken from the activity's handler so the handler receives it. The arg
		// that gets set tells it which case happened.
		Message msg = activity.handler.obtainMessage();
		// On the first load, arg2 is set to 2 and arg1 keeps its default 0. On later loads, arg1
		// is set to 1 and arg2 stays 0.
		if (!activity.pageLoaded) {// 还没有加载过，则显示网页
			activity.webView.setVisibility(View.VISIBLE);
			msg.arg2 = 2;
		} else {// 已经加载过了，则关闭掉进度条
			msg.arg1 = 1;
		}

		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onReceivedError(WebView webview, int errorCode,
			String description, String failingUrl) {
		// 加载失败，隐藏网页，显示错误信息
		activity.webView.setVisibility(View.GONE);
		// The activity shows its error text before the superclass handles the error.
		activity.showOperatreErrorText();
		super.onReceivedError(webview, errorCode, description, failingUrl);
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
		// The view is made visible at start only before the first load; later loads keep whatever
		// visibility it already has.
		if (!activity.pageLoaded) {
			activity.webView.setVisibility(View.VISIBLE);
		}
		super.onPageStarted(webview, url, favicon);
	}
}
