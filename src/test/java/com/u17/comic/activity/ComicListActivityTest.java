package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.u17.comic.adapter.ComicListAdapter;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 分类 -> 漫画列表(ComicListActivity + SingleComicList / ThreeComicList)，对着替代服务器
 */
@RunWith(RobolectricTestRunner.class)
public class ComicListActivityTest {

	private U17StubServer server;
	private ActivityController<?> controller;

	@Before
	public void setUp() {
		server = U17StubServer.start();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
		}
	}

	interface Condition {
		boolean holds();
	}

	/** 让主线程处理后台访问送回的结果，直到条件成立(最多10秒) */
	static void waitUntil(String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.holds()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** 断网：代理指向一个没有服务在听的端口 */
	static void cutNetwork() {
		U17StubServer dead = U17StubServer.start();
		dead.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(dead.port()));
	}

	/**
	 * Robolectric 的 ShadowTabHost.addTab 只记下 TabSpec，不像真 TabHost 那样把标签按钮放进 TabWidget；
	 * 照真 TabHost 用界面自己的 createIndicator 补上，MainActivity.onResume 更新角标时要用到。
	 */
	static ActivityController<MainActivity> startMainActivity(Intent intent) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		MainActivity activity = controller.get();
		TabWidget tabWidget = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
		if (tabWidget.getChildCount() == 0) {
			for (String tag : new String[] { "recommend", "favorite", "downloadcomic", "classifymenu", "more" }) {
				tabWidget.addView(activity.createIndicator(tag));
			}
		}
		return controller.start().postCreate(null).resume().visible();
	}

	private ComicListActivity openList(String tag) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ComicListActivity.class);
		intent.putExtra("tag", tag);
		return openList(intent);
	}

	private ComicListActivity openList(Intent intent) {
		ActivityController<ComicListActivity> c = Robolectric.buildActivity(ComicListActivity.class, intent).setup();
		controller = c;
		return c.get();
	}

	/** 列表适配器里的漫画id(不含表头表尾) */
	private static List<Long> comicIds(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return ids;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null && adapter.getItemId(i) > 0) {
				ids.add(adapter.getItemId(i));
			}
		}
		return ids;
	}

	private static ComicListAdapter comicAdapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (ComicListAdapter) adapter;
	}

	/** ThreeComicList 当前标签页的列表里的漫画id */
	private static List<Long> shownPage(ComicListActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_page);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return comicIds((ListView) page.getView().findViewById(R.id.list));
	}

	@Test
	public void categoryFromClassifyMenuShowsItsComics() throws Exception {
		// 新上架一部题材1的漫画：刚更新，还没有点击
		final int added = server.addComic(103, "新漫画");
		// 主界面的分类页，点“搞笑”(题材1)
		Intent mainIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
		mainIntent.putExtra("intent_extra_tagindex", 3);
		ActivityController<MainActivity> main = startMainActivity(mainIntent);
		shadowOf(Looper.getMainLooper()).idle();
		View funny = main.get().findViewById(R.id.cbtn1);
		assertEquals("搞笑", ((TextView) funny).getText().toString());
		funny.performClick();
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ComicListActivity.class.getName(), started.getComponent().getClassName());
		main.pause().stop().destroy();

		// 题材分类是 ThreeComicList：三个标签页，第一页(推荐)按推荐顺序显示题材1的漫画
		final ComicListActivity activity = openList(started);
		final View[] listHolder = new View[1];
		waitUntil("first page of the theme list", new Condition() {
			public boolean holds() {
				View page = activity.findViewById(R.id.view_page);
				View list = page == null ? null : page.findViewById(R.id.list);
				listHolder[0] = list;
				return list != null && list.getVisibility() == View.VISIBLE && comicIds((ListView) list).size() > 0;
			}
		});
		ListView list = (ListView) listHolder[0];
		List<Long> ids = comicIds(list);
		assertEquals("[101, 103, " + added + "]", ids.toString());

		// 点一部漫画打开它的详情
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(0), position, list.getAdapter().getItemId(position));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComicInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ids.get(0).intValue(), detail.getIntExtra("comic_id", -1));

		// 最热按点击、最新按更新时间
		activity.findViewById(R.id.second).performClick();
		waitUntil("hot page", () -> shownPage(activity).size() == 3);
		assertEquals("[103, 101, " + added + "]", shownPage(activity).toString());
		activity.findViewById(R.id.third).performClick();
		waitUntil("new page", () -> shownPage(activity).size() == 3);
		assertEquals("[" + added + ", 101, 103]", shownPage(activity).toString());
	}

	@Test
	public void nextPageLoadsOnScroll() throws Exception {
		// 4部 + 8部 = 12部：每页10部，共两页
		for (int i = 1; i <= 8; i++) {
			server.addComic(101, "追加漫画" + i);
		}
		final ComicListActivity activity = openList("总人气");
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitUntil("first page", new Condition() {
			public boolean holds() {
				return comicIds(list).size() == 10;
			}
		});
		assertEquals("12", ((TextView) activity.findViewById(R.id.total_num)).getText().toString());

		// 网络断了：下一页加载失败
		cutNetwork();
		list.setSelection(list.getAdapter().getCount() - 1);
		waitUntil("load error", new Condition() {
			public boolean holds() {
				return "加载失败,当前网络不佳".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// 网络回来，再滚到底：没加载上的第二页加载并接在后面
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		list.setSelection(0);
		list.setSelection(list.getAdapter().getCount() - 1);
		waitUntil("second page", new Condition() {
			public boolean holds() {
				return comicIds(list).size() == 12;
			}
		});
		assertEquals(1, comicAdapter(list).getDatas().getCurPageNo());
	}

	@Test
	public void failedLoadShowsRetryAndRetryLoads() throws Exception {
		// 服务器不在：加载失败，显示可点击重试的提示
		server.stop();
		cutNetwork();
		server = null;

		final ComicListActivity activity = openList("总人气");
		final View retry = activity.findViewById(R.id.fresh_button);
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitUntil("load error", new Condition() {
			public boolean holds() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		TextView info = (TextView) activity.findViewById(R.id.progress_info);
		assertEquals("网络状况不佳，请稍候重试", info.getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		// 服务器回来了，点重试：列表出现
		server = U17StubServer.start();
		retry.performClick();
		waitUntil("list after retry", new Condition() {
			public boolean holds() {
				return list.getVisibility() == View.VISIBLE && comicIds(list).size() == 4;
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
	}
}
