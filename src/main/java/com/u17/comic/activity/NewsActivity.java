/*
 * Shows a web page, whose address comes from the launching intent's "url" extra, in a WebView with
 * a progress bar while it loads. onCreate wires the top bar and progress bar listeners, then calls
 * loadPage, which resets pageLoaded, shows the bar, configures the WebView and loads the address.
 * Load results reach the views through MessageHandler: a message with arg1 of 1 shows a tappable
 * error, and one with arg2 of 2 hides the bar.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.core.util.ContextUtil;

public class NewsActivity extends BaseActivity {

	/**
	 * 顶部信息条
	 */
	private TopBar topBar = null;

	/**
	 * 网页视图
	 */
	WebView webView = null;

	/**
	 * 进度条
	 */
	private MyProgressBar progressBar = null;

	/**
	 * 页面是否加载完成
	 */
	boolean pageLoaded = false;
	
	private String url = null;
	
	/**
	 * Built during construction on the main thread, so it binds to that thread's Looper and its
	 * dispatchMessage runs where the views may be touched.
	 */
	MessageHandler handler = new MessageHandler();

	/**
	 * 标记页面已加载完成
	 */
	static boolean markPageLoaded(NewsActivity activity) {
		activity.pageLoaded = true;
		return true;
	}

	/**
	 * 加载失败：标记页面已加载，并显示错误提示(点击可重新加载)
	 */
	final void showOperatreErrorText() {
		markPageLoaded(this);
		// Posting rather than changing the progress bar directly means the view change always
		// happens on the handler's thread, whichever thread calls this.
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		url = getIntent().getStringExtra("url");
		// 初始化ui
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new NewsTopBarListener(this));
		progressBar = (MyProgressBar) findViewById(R.id.loading);
		progressBar.setOnClickListener(new NewsClickListener(this));
		webView = (WebView) findViewById(R.id.web);
		// 载入新闻页面
		loadPage();
		
	}

	/**
	 * 加载页面
	 */
	final void loadPage() {
		// 首先，显示进度条，并且加载新闻页面
		progressBar.setProgressInfo("正在加载页面");
		progressBar.setVisibility(View.VISIBLE);

		// 设置为没有加载页面
		pageLoaded = false;

		// 设置javascript支持
		webView.getSettings().setJavaScriptEnabled(true);
		// 渲染优先级
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置app缓存路径
		webView.getSettings().setAppCachePath(
				ContextUtil.getSDPath() + "/u17phone/cache/app");
		// 设置使用app缓存
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 获得焦点
		webView.requestFocus();
		// 滚动模式
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// 设置url加载过程监听
		webView.setWebViewClient(new NewsWebViewClient(this));

		// 载入新闻页面
		webView.loadUrl(url);
	}



	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	final class MessageHandler extends Handler {

		@Override
		public final void dispatchMessage(Message msg) {
			// Checked before arg2, so a message carrying both arg1 of 1 and arg2 of 2 shows the
			// error instead of hiding the bar.
			if (msg.arg1 == 1) {
				// 加载页面失败了，弹出加载失败的提示，并且点击可以重新刷新
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressLoadError("加载失败了，请重新尝试");
			} else if (msg.arg2 == 2) {
				// 页面加载完毕，隐藏进度条
				progressBar.setVisibility(View.GONE);
			}
			super.dispatchMessage(msg);
		}
		
	}
}
