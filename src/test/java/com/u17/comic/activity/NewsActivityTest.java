package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.u17.comic.NetAccessURL;
import com.u17.comic.phone.comic68471.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 资讯页：载入 url 参数给的网页；载入失败显示重试，点重试再次载入
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Test
	public void loadsTheUrlAndRetriesAfterAnError() {
		String url = NetAccessURL.getRecommendURL();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
		intent.putExtra("url", url);
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent).setup();
		NewsActivity activity = controller.get();
		WebView web = (WebView) activity.findViewById(R.id.web);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Fakes a host lookup failure. The page must then show the retry button and the failure
		// text, and hide the web view.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", url);
		// The error UI may be posted to the main looper, so it is run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		View retry = activity.findViewById(R.id.fresh_button);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals("加载失败了，请重新尝试", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
		assertEquals(View.GONE, web.getVisibility());

		// Loading another page first means the check below can only pass if retry really loads the
		// url again.
		web.loadUrl("about:blank");
		retry.performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("正在加载页面", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
		assertEquals(View.GONE, retry.getVisibility());
		controller.pause().stop().destroy();
	}
}
