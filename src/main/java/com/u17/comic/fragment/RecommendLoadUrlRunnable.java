/*
 * Captures a WebView and a URL at construction and calls loadUrl with them when run, so the load
 * can be handed to whatever executes the Runnable.
 */
package com.u17.comic.fragment;

import android.webkit.WebView;

final class RecommendLoadUrlRunnable implements Runnable {
	final String url;
	final RecommendFragment recommendFragment;
	final WebView webView;

	RecommendLoadUrlRunnable(RecommendFragment recommendfragment,
			WebView webview, String s) {
		recommendFragment = recommendfragment;
		webView = webview;
		url = s;
	}

	public final void run() {
		webView.loadUrl(url);
	}
}
