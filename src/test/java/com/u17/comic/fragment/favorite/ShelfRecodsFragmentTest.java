package com.u17.comic.fragment.favorite;

import static com.u17.comic.fragment.favorite.FavoriteTestSupport.addToShelf;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.app;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.idle;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.login;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.listview.FavoriteUpdateView;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.service.FavoriteLoadService;
import com.u17.comic.ui.SortListView;
import com.u17.comic.util.Base64;
import com.u17.stub.RealTabHost;
import com.u17.stub.U17StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The shelf page of the favorite tab: comics added show there; the sync button sends the shelf to
 * the server (fav.php) and brings the user's server shelf down; a comic removed locally goes from
 * the server on the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class ShelfRecodsFragmentTest {

	private U17StubServer server;

	@Before
	public void setUp() {
		// Every test starts with external storage reported as mounted, set before the stub server
		// or the shelf is touched.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = U17StubServer.start();
		// The shelf is reset here and again in tearDown, so no state carries in from another test
		// class or out of this one.
		FavoriteTestSupport.resetShelf();
	}

	@After
	public void tearDown() {
		// Started activities are dropped first; the shelf is then reset and the server stopped
		// last.
		U17ActivityManager.getInstance().removeAllActivity();
		FavoriteTestSupport.resetShelf();
		server.stop();
	}

	private static MainActivity openShelf() throws Exception {
		return openShelfController().get();
	}

	private static ActivityController<MainActivity> openShelfController() throws Exception {
		Intent intent = new Intent(app(), MainActivity.class);
		// Tab index 1 is the favorite tab, which shelfOf looks up by the tag "favorite".
		intent.putExtra("intent_extra_tagindex", 1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity activity = controller.get();
		// Lets posted work run before the started service is checked.
		idle(500);
		// first time shown: the saved shelf is read from the database
		Intent load = shadowOf(activity).getNextStartedService();
		assertNotNull("shelf loaded", load);
		// The -1 default makes a missing extra fail this check instead of matching by chance.
		assertEquals(FavoriteLoadService.TYPE_LOAD_FAVARITE_DATA, load.getIntExtra(FavoriteLoadService.EXTRA_BUNDLE, -1));
		// Robolectric only records a started service, so the test runs the load itself; without
		// this the shelf stays empty.
		FavoriteTestSupport.runFavoriteLoadService(load);
		return controller;
	}

	// The shelf page is a child fragment of the "favorite" tab fragment; the test fails if either
	// one is missing.
	private static ShelfRecodsFragment shelfOf(MainActivity activity) {
		Fragment favorite = activity.getSupportFragmentManager().findFragmentByTag("favorite");
		assertNotNull("favorite tab shown", favorite);
		for (Fragment f : favorite.getChildFragmentManager().getFragments()) {
			if (f instanceof ShelfRecodsFragment) {
				return (ShelfRecodsFragment) f;
			}
		}
		throw new AssertionError("shelf page not shown");
	}

	private static List<Integer> shownIds(ShelfRecodsFragment shelf) {
		List<Integer> ids = new ArrayList<Integer>();
		// The ids come back in adapter order, which is the order they are shown.
		for (FavoriteListItem item : shelf.updateAdapter.getDatas()) {
			ids.add(item.getId());
		}
		return ids;
	}

	/** the sync button, its dialog's "确定", and the started FavoriteLoadService run to the end */
	private static void syncShelf(final MainActivity activity, final ShelfRecodsFragment shelf) throws Exception {
		activity.findViewById(R.id.syn_btn).performClick();
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("sync dialog", dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Started services are taken in start order; openShelfController already took the load
		// intent, so this one is the sync.
		Intent started = shadowOf(activity).getNextStartedService();
		assertNotNull("FavoriteLoadService started", started);
		assertEquals(FavoriteLoadService.class.getName(), started.getComponent().getClassName());
		assertEquals(FavoriteLoadService.TYPE_SYNCHRO_FAVORITE_DATA, started.getIntExtra(FavoriteLoadService.EXTRA_BUNDLE, -1));
		FavoriteTestSupport.runFavoriteLoadService(started);
	}

	/** another device of the same user put a comic on the server shelf */
	private void serverShelfAdd(String key, int comicId) throws Exception {
		// The payload is Base64 of "comicId|add|unix seconds", for example "103|add|" followed by
		// the current seconds.
		String data = Base64.encode(comicId + "|add|" + (System.currentTimeMillis() / 1000));
		URL url = new URL("http://app.comicsite.example/android/phone/fav.php?key=" + key + "&data=" + data);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Only a 200 answer counts; the body is closed unread.
		assertEquals(200, connection.getResponseCode());
		connection.getInputStream().close();
	}

	@Test
	public void addedComicShowsOnShelf() throws Exception {
		int added = server.addComic(104, "阿狸");
		addToShelf(101);
		addToShelf(added);
		// the app is started again: the shelf comes from the database
		FavoriteManager.mLocalFavoriteListItems.clear();
		MainActivity activity = openShelf();
		ShelfRecodsFragment shelf = shelfOf(activity);

		assertEquals(2, shownIds(shelf).size());
		assertTrue(shownIds(shelf).contains(101));
		// The count label shows the number of shelf comics followed by "本".
		assertEquals("2本", ((TextView) activity.findViewById(R.id.favorite_no)).getText().toString());

		// 按字母 (the switch's right half) shows the letter page: 阿狸 (a) before 妖怪名单 (y); 按更新 goes back
		tapSwitch(shelf.updateList, true);
		assertEquals(View.VISIBLE, shelf.letterList.getVisibility());
		assertEquals(View.GONE, shelf.updateList.getVisibility());
		ListAdapter letters = shelf.letterList.getAdapter();
		// Adapter ids are longs, hence the long values. Items 1 and 2 must be the two comics, in
		// letter order.
		assertEquals(Arrays.asList((long) added, 101L), Arrays.asList(letters.getItemId(1), letters.getItemId(2)));
		tapSwitch(shelf.letterList, false);
		assertEquals(View.VISIBLE, shelf.updateList.getVisibility());
		// A second switch checks that the toggle still works after going back.
		tapSwitch(shelf.updateList, true);
		assertEquals(View.VISIBLE, shelf.letterList.getVisibility());
	}

	/** a tap on one half of the list header's 按更新/按字母 switch */
	private static void tapSwitch(SortListView list, boolean right) {
		View button = list.findViewById(R.id.switch_btn);
		// An unlaid-out view has zero size. At 200x40, x 50 falls in the left half and x 150 in
		// the right.
		button.layout(0, 0, 200, 40);
		// A single ACTION_UP at mid height (y 20) is what the tap sends.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right ? 150 : 50, 20, 0));
	}

	@Test
	public void syncAfterLoginSendsShelfAndBringsServerShelfDown() throws Exception {
		String key = login("reader", "secret").getLoginKey();
		// Comic 103 is only on the server shelf, never added locally, so seeing it later proves it
		// came down.
		serverShelfAdd(key, 103);
		addToShelf(101);
		final MainActivity activity = openShelf();
		final ShelfRecodsFragment shelf = shelfOf(activity);

		syncShelf(activity, shelf);

		assertTrue(server.shelf("reader").contains(101));
		assertTrue(server.shelf("reader").contains(103));
		// The shelf refreshes after the sync finishes, so it is polled for up to 3000 ms.
		assertTrue("server shelf brought down", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownIds(shelf).contains(103) && shownIds(shelf).contains(101);
			}
		}, 3000));
	}

	@Test
	public void syncEndingAfterTheShelfIsClosedStillReachesTheServer() throws Exception {
		login("reader", "secret");
		addToShelf(101);
		ActivityController<MainActivity> controller = openShelfController();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.syn_btn).performClick();
		idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent sync = shadowOf(activity).getNextStartedService();
		// the user leaves before the sync answers
		controller.pause().stop().destroy();
		FavoriteTestSupport.runFavoriteLoadService(sync);
		assertTrue(server.shelf("reader").contains(101));
	}

	@Test
	public void comicRemovedLocallyIsRemovedOnServer() throws Exception {
		login("reader", "secret");
		addToShelf(101);
		addToShelf(104);
		MainActivity activity = openShelf();
		final ShelfRecodsFragment shelf = shelfOf(activity);
		syncShelf(activity, shelf);
		assertTrue(server.shelf("reader").contains(101));

		// edit mode, delete button of comic 101
		shelf.setEditable(true);
		int position = shownIds(shelf).indexOf(101);
		// A fresh row from getView (no convertView) gives a clickable delete button without laying
		// out the list.
		FavoriteUpdateView row = (FavoriteUpdateView) shelf.updateAdapter.getView(position, null, shelf.updateList);
		row.findViewById(R.id.delete).performClick();
		assertTrue("removed from the shelf", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shownIds(shelf).contains(101);
			}
		}, 3000));

		syncShelf(activity, shelf);
		// A local delete only reaches the server on the next sync; 104 must survive it.
		assertFalse(server.shelf("reader").contains(101));
		assertTrue(server.shelf("reader").contains(104));
		assertFalse(shownIds(shelf).contains(101));
	}

	@Test
	public void syncWithoutLoginOpensLogin() throws Exception {
		MainActivity activity = openShelf();
		activity.findViewById(R.id.syn_btn).performClick();
		idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Without a login, confirming the dialog starts the login screen and no sync service.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("com.u17.comic.activity.U17LoginActivity", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("favorite_login", false));
		assertEquals(null, U17Comic.getCurrentUser());
	}
}
