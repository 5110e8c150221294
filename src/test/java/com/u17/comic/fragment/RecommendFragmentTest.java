package com.u17.comic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.u17.comic.NetAccessURL;
import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 推荐页：页面上的漫画链接打开漫画详情
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

	private U17StubServer server;

	@Before
	public void setUp() {
		server = U17StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Robolectric 的 ShadowTabHost.addTab 只记下 TabSpec，不像真 TabHost 那样把标签按钮放进 TabWidget；
	 * 照真 TabHost 用界面自己的 createIndicator 补上，MainActivity.onResume 更新角标时要用到。
	 */
	private static ActivityController<MainActivity> startMainActivity(Intent intent) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		MainActivity activity = controller.get();
		TabWidget tabWidget = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
		// Skipped when the widget already has children, so indicators are never added twice.
		if (tabWidget.getChildCount() == 0) {
			for (String tag : new String[] { "recommend", "favorite", "downloadcomic", "classifymenu", "more" }) {
				tabWidget.addView(activity.createIndicator(tag));
			}
		}
		// The rest of the lifecycle runs only after the indicators exist, since onResume uses
		// them.
		return controller.start().postCreate(null).resume().visible();
	}

	/** 和 WebView 一样经设备代理取推荐页 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Bytes are collected until read returns -1 and decoded as UTF-8 only at the end, so a
		// character split across buffers stays whole.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void aRecommendLinkOpensTheComic() throws Exception {
		ActivityController<MainActivity> controller = startMainActivity(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
		MainActivity activity = controller.get();
		// Idling lets the recommend tab start loading its page.
		shadowOf(Looper.getMainLooper()).idle();

		// 推荐标签页载入推荐页
		WebView web = (WebView) activity.findViewById(R.id.web);
		assertNotNull(web);
		assertEquals(NetAccessURL.getRecommendURL(), shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client instanceof RecommendWebViewClient);

		// 页面里的第二个漫画链接(u17comic://<漫画id>)
		Matcher m = Pattern.compile("href=\"(u17comic://\\d+)\"").matcher(fetch(NetAccessURL.getRecommendURL()));
		assertTrue(m.find());
		// Both finds must succeed, so the page needs at least two comic links.
		assertTrue(m.find());
		String link = m.group(1);
		int comicId = Integer.parseInt(link.substring(link.lastIndexOf('/') + 1));

		// True means the client handles the link itself instead of loading it in the WebView, and
		// it starts ComicInfoActivity.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComicInfoActivity.class.getName(), started.getComponent().getClassName());
		// -1 marks a missing extra.
		assertEquals(comicId, started.getIntExtra("comic_id", -1));

		// Destroys the activity so it does not outlive the test.
		controller.pause().stop().destroy();
	}
}
