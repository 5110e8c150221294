package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.model.HotTagItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.HotTagCloud;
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
 * 搜索界面：热门标签、搜索结果、空结果、空输入，对着替代服务器
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private U17StubServer server;
	private ActivityController<SearchActivity> controller;
	private SearchActivity activity;

	@Before
	public void setUp() {
		server = U17StubServer.start();
		// A new screen is built for each test, and it starts loading the hot tags at once.
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	interface Condition {
		boolean holds();
	}

	/**
	 * Runs 20 ms of main-thread time, then checks, until 10 seconds pass. what is named in the
	 * timeout error.
	 */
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

	/**
	 * Unwraps a HeaderViewListAdapter so header and footer rows are not counted as comics. A
	 * missing adapter gives an empty list.
	 */
	private static List<Long> comicIds(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(adapter.getItemId(i));
		}
		return ids;
	}

	private void searchFor(String word) {
		((EditText) activity.findViewById(R.id.search)).setText(word);
		activity.findViewById(R.id.search_btn).performClick();
	}

	private ListView resultList() {
		return (ListView) activity.findViewById(R.id.list);
	}

	@Test
	public void aMatchingWordShowsTheMatchingComics() throws Exception {
		searchFor("镇魂");
		waitUntil("search result", new Condition() {
			public boolean holds() {
				ListView list = resultList();
				return list != null && list.getVisibility() == View.VISIBLE && comicIds(list).size() > 0;
			}
		});
		// Only comic 102 matches, so the list and the total both show exactly one.
		assertEquals("[102]", comicIds(resultList()).toString());
		assertEquals("1", ((TextView) activity.findViewById(R.id.total_num)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.no_search_result).getVisibility());
		// 热门标签页让位给结果页
		assertNull(activity.findViewById(R.id.tag_cloud));
	}

	@Test
	public void aWordThatMatchesNothingShowsTheEmptyResult() throws Exception {
		searchFor("zzz");
		waitUntil("empty result", new Condition() {
			public boolean holds() {
				View none = activity.findViewById(R.id.no_search_result);
				return none != null && none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, resultList().getVisibility());
	}

	@Test
	public void anEmptySearchBoxIsRefused() throws Exception {
		searchFor("");
		// The refusal toast is posted to the main looper, so it is run before reading.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// 结果页没有出现，热门标签页还在
		assertNull(activity.findViewById(R.id.no_search_result));
		assertTrue(activity.findViewById(R.id.tag_cloud) != null);
	}

	@Test
	public void aHotTagSearches() throws Exception {
		final ViewGroup cloud = (ViewGroup) activity.findViewById(R.id.tag_cloud);
		// A one-element array, so the anonymous Condition can hand back the tag it found.
		final View[] tag = new View[1];
		waitUntil("hot tags in the cloud", new Condition() {
			public boolean holds() {
				for (int i = 0; i < cloud.getChildCount(); i++) {
					View v = cloud.getChildAt(i);
					if (v instanceof TextView && "镇魂".equals(((TextView) v).getText().toString())) {
						tag[0] = v;
						return true;
					}
				}
				return false;
			}
		});
		tag[0].performClick();
		// Clicking a tag puts its name in the search box before searching.
		assertEquals("镇魂", ((EditText) activity.findViewById(R.id.search)).getText().toString());
		waitUntil("search result of the tag", new Condition() {
			public boolean holds() {
				ListView list = resultList();
				return list != null && list.getVisibility() == View.VISIBLE && comicIds(list).size() > 0;
			}
		});
		assertEquals("[102]", comicIds(resultList()).toString());
	}

	@Test
	public void hotTagsSetAgainAreEachShownOnce() throws Exception {
		final HotTagCloud cloud = (HotTagCloud) activity.findViewById(R.id.tag_cloud);
		waitUntil("hot tags in the cloud", new Condition() {
			public boolean holds() {
				return cloud.getChildCount() > 0;
			}
		});
		// the cached tags are shown first, then the server's list is set
		List<HotTagItem> tags = new ArrayList<HotTagItem>();
		for (int i = 0; i < cloud.getChildCount(); i++) {
			tags.add((HotTagItem) cloud.getChildAt(i).getTag());
		}
		// The same tags set again must replace the children, not add to them, so no name may
		// appear twice.
		cloud.setTagDatas(tags);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cloud.getChildCount(); i++) {
			String name = ((TextView) cloud.getChildAt(i)).getText().toString();
			assertFalse(name + " shown twice", names.contains(name));
			names.add(name);
		}
	}
}
