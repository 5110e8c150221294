package com.u17.comic.activity;

import static com.u17.comic.activity.AccountTestSupport.loginU17;
import static com.u17.comic.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quararex.stub.WoaStubServer;
import com.u17.comic.U17Comic;
import com.u17.comic.fragment.user.HistoryRecordsFragment;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsActivityTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountTestSupport.startServers(new WoaStubServer());
	}

	@After
	public void tearDown() {
		AccountTestSupport.logout();
		server.stop();
	}

	@Test
	public void coinRecordsListTheUsersRecharges() throws Exception {
		server.creditCoins("reader", 300);
		server.creditCoins("reader", 500);
		loginU17("reader", "secret");
		waitFor(() -> U17Comic.getCurrentUser() != null);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryRecordsActivity.class);
		intent.putExtra(HistoryRecordsActivity.INTENT_TYPE_HISTORYRECORES, HistoryRecordsActivity.INTENT_TYPE_YAOQIBI);
		final HistoryRecordsActivity activity = Robolectric.buildActivity(HistoryRecordsActivity.class, intent)
				.setup().get();
		// 第一页：充值记录
		waitFor(() -> {
			HistoryRecordsFragment page = firstPage(activity);
			return page != null && page.getListAdapter() != null && page.getListAdapter().getCount() == 2;
		});
		ListAdapter adapter = firstPage(activity).getListAdapter();
		assertEquals(2, adapter.getCount());
		ListView list = firstPage(activity).getListView();
		assertEquals(android.view.View.VISIBLE, list.getVisibility());
	}

	@Test
	public void afterRotationTheNextPageStillLoadsOnScroll() throws Exception {
		for (int i = 1; i <= 25; i++) {
			server.creditCoins("reader", i);
		}
		loginU17("reader", "secret");
		waitFor(() -> U17Comic.getCurrentUser() != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryRecordsActivity.class);
		intent.putExtra(HistoryRecordsActivity.INTENT_TYPE_HISTORYRECORES, HistoryRecordsActivity.INTENT_TYPE_YAOQIBI);
		ActivityController<HistoryRecordsActivity> controller = Robolectric.buildActivity(HistoryRecordsActivity.class,
				intent).setup();
		waitFor(() -> firstPage(controller.get()) != null && firstPage(controller.get()).getListAdapter() != null
				&& firstPage(controller.get()).getListAdapter().getCount() == 20);

		// 转屏：保留的页面换了新的列表，滚到底仍加载下一页
		controller.recreate();
		ListView list = firstPage(controller.get()).getListView();
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> firstPage(controller.get()).getListAdapter().getCount() == 25);
	}

	private static HistoryRecordsFragment firstPage(HistoryRecordsActivity activity) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof HistoryRecordsFragment && f.getArguments().getInt(HistoryRecordsFragment.PAGER_INDEX) == 0) {
				return (HistoryRecordsFragment) f;
			}
		}
		return null;
	}
}
